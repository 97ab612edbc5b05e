/*
 * Reports a student's hand raise to the server with a PUT request, and does nothing on a teacher
 * client.
 */
package com.xh.handsup.stu.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @Description: 学生举手  上报
 */
public class StuHandUpNetTask {
    public static void stuHandUp() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) return;
        // The student id and classroom id come from the same classroom config that
        // StuHandsUpManager uses when addressing socket messages.
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        String classId = StudentClassRoomConfig.getInstance().getClassRoomId();
        // With classroom id c1 and student 42, the path becomes
        // /api/v2/classrooms/c1/users/42/handUp?interactiveType=0; the same interactiveType 0 also
        // goes in the request parameter map.
        String url = String.format(Locale.getDefault(), "/api/v2/classrooms/%s/users/%d/handUp?interactiveType=%d",
                classId, stuId, 0);
        Map<String, Object> param = new HashMap<>();
        param.put("interactiveType", 0);
        HLog.d("StuHandUpNetTask", "学生举手上报url： " + url);
        // Both callbacks only write a log line, so a failed report is neither retried nor shown to
        // the student.
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.PUT, url, param, false, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String stringResponseBean) {
                HLog.d("StuHandUpNetTask", "学生举手上报成功：" + stringResponseBean);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMessage) {
                HLog.d("StuHandUpNetTask", "学生举手上报失败：code：" + errorCode + " msg: " + errorMessage);
            }
        });
    }
}
