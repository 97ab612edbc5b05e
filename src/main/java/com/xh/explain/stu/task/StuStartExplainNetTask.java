/*
 * Reports a student's explain action to the server as a PUT to the classroom handUp endpoint with
 * interactiveType 1. Teacher clients return at once, and the outcome is only logged.
 */
package com.xh.explain.stu.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StuStartExplainNetTask {
    public static void stuStartExplain() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            return;
        }
        int student_id = StudentClassRoomConfig.getInstance().getStudentId();

        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();

        // interactiveType 1 goes both in the query string and in paramMap; for example, classroom
        // "abc" and student 7 give /api/v2/classrooms/abc/users/7/handUp?interactiveType=1.
        String url = String.format(Locale.getDefault(), "/api/v2/classrooms/%s/users/%d/handUp?interactiveType=%d", classRoomId, student_id, 1);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("interactiveType", 1);
        HLog.d("StuHandUpNetTask", "学生讲解上报url： " + url);

        // Neither callback retries or notifies a caller, so a failed report is visible only in the
        // log.
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.PUT, url, paramMap, false, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String data) {
                HLog.d("StuHandUpNetTask", "学生讲解上报成功：" + data);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("StuHandUpNetTask", "学生讲解上报失败：code：" + code + " msg: " + msg);
            }
        });
    }
}
