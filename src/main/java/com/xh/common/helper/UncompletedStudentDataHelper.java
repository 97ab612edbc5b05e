/*
 * Builds rows for students who have not finished a task from a list of ids, looking each id up in
 * the local student table. The result is a new list, empty when the response or its data is null.
 */
package com.xh.common.helper;

import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.responsebean.UnCompletedStudentResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the ids of the students who have not finished a task into list rows with their names
 * (from the local student table).
 */
public class UncompletedStudentDataHelper {

    public static ArrayList<StudentAnswerInfo> getUncompletedStudentList(String taskId, UnCompletedStudentResponseData data) {
        ArrayList<StudentAnswerInfo> list = new ArrayList<>();
        List<Long> ids = data == null ? null : data.getData();
        if (ids == null) {
            return list;
        }
        // Null ids are skipped. An id with no local student still gets a row named by the id
        // itself, so 1024 shows as "1024".
        for (Long id : ids) {
            if (id == null) {
                continue;
            }
            Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(id);
            StudentAnswerInfo info = new StudentAnswerInfo();
            info.setStuUserId(id);
            info.setStuName(student != null ? student.getUserName() : String.valueOf(id));
            info.setTaskId(taskId);
            info.setFinish(false);
            list.add(info);
        }
        return list;
    }
}
