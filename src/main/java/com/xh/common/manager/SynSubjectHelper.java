/*
 * Builds the relative API path for loading one task's detail, on the teacher or the student side.
 * Both builders use the same query (checkLock, page 0, size 1, sort 0). They add a /cocurricular
 * segment only when the request is a sync request and the classroom is linked; the linked state
 * comes from the teacher or the student classroom config, depending on the client role.
 */
package com.xh.common.manager;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;

import java.util.Locale;

public class SynSubjectHelper {


    /**
     * Example for userId 7, classroom 3, desktop 2, task 9 and checkLock 1 outside a linked sync:
     * /api/v3/teachers/7/classrooms/3/desktops/2/tasks/9/detail?checkLock=1&page=0&size=1&sort=0.
     * checkLock is formatted with %d, so it must be an integer type.
     */
    public static String getTeaSubjectUrl(BaseTaskDetailReqBean baseTaskDetailReqBean) {
        String url;
        if (baseTaskDetailReqBean.isSyn() && isLinkClass()) {
            url = String.format(Locale.getDefault(), "/api/v3/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/detail/cocurricular?checkLock=%d&page=0&size=1&sort=0",
                    baseTaskDetailReqBean.getUserId(), baseTaskDetailReqBean.getClassroomId(), baseTaskDetailReqBean.getDesktopId(), baseTaskDetailReqBean.getTaskId(), baseTaskDetailReqBean.getCheckLock());
        } else {
            url = String.format(Locale.getDefault(), "/api/v3/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/detail?checkLock=%d&page=0&size=1&sort=0",
                    baseTaskDetailReqBean.getUserId(), baseTaskDetailReqBean.getClassroomId(), baseTaskDetailReqBean.getDesktopId(), baseTaskDetailReqBean.getTaskId(), baseTaskDetailReqBean.getCheckLock());
        }
        return url;
    }

    /**
     * Same shape as the teacher path but with the students prefix.
     */
    public static String getStuSubjectUrl(BaseTaskDetailReqBean baseTaskDetailReqBean) {
        String url;
        if (baseTaskDetailReqBean.isSyn() && isLinkClass()) {
            url = String.format(Locale.getDefault(), "/api/v3/students/%s/classrooms/%s/desktops/%s/tasks/%s/detail/cocurricular?checkLock=%d&page=0&size=1&sort=0",
                    baseTaskDetailReqBean.getUserId(), baseTaskDetailReqBean.getClassroomId(), baseTaskDetailReqBean.getDesktopId(), baseTaskDetailReqBean.getTaskId(), baseTaskDetailReqBean.getCheckLock());
        } else {
            url = String.format(Locale.getDefault(), "/api/v3/students/%s/classrooms/%s/desktops/%s/tasks/%s/detail?checkLock=%d&page=0&size=1&sort=0",
                    baseTaskDetailReqBean.getUserId(), baseTaskDetailReqBean.getClassroomId(), baseTaskDetailReqBean.getDesktopId(), baseTaskDetailReqBean.getTaskId(), baseTaskDetailReqBean.getCheckLock());
        }
        return url;
    }

    /**
     * Teacher clients read ClassRoomConfig; every other client reads StudentClassRoomConfig.
     */
    private static boolean isLinkClass() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            return ClassRoomConfig.getInstance().isLinkClass();
        } else {
            return StudentClassRoomConfig.getInstance().isLinkClass();
        }
    }
}
