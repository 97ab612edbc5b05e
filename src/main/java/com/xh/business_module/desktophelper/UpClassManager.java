/*
 * Holds class-state rules shared by teacher and student clients. It maps the attend-class value to
 * a class mode. It compares the locally stored attend-class value with the server's to decide
 * whether to broadcast a forced class end. It also copies a class detail into the student detail
 * bean. The forced-end check reads teacher or student settings depending on RoleJudgmentHelper, so
 * the matching config must be loaded first.
 */
package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.bean.ServiceForceEndClassBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.OpocStuDetail;
import com.xh.responsebean.StuClassDetailDataResponseBean;

public class UpClassManager {

    public static final int WILL_END_IN_ADVANCE = 5002;
    //综合
    public static final int COMPREHENSIVE_TIPS = 5003;
    //开始上课15分钟内
    public static final int BEGIN__IN_15_MINUTES = 4909;
    public static final int EX_UP_CLASS = 4904;


    /**
     * 课堂模式
     */
    public static final int NOT_SIGN_CLASS = 1;      //没有签到
    public static final int HAS_SET_CLASS = 2;       //已设置下课
    public static final int NOT_SET_CLASS = 3;       //没有设置下课


    public interface OnUpStateListener {
        /**
         *
         * @param upClassState 当前上下课状态
         * @param message 提示问题
         */
        void onUpState(UpClassStateHelper.UpClassState upClassState, String message);
    }

    public static int getCurrentClassMode(int attendClass,boolean setClassTime) {
        // When isYunKeTangApp() is true the mode is NOT_SIGN_CLASS, whatever the inputs.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            return NOT_SIGN_CLASS;
        } else{
            // Otherwise only attendClass 4 yields a mode, split by setClassTime; e.g. (4, true)
            // gives HAS_SET_CLASS, (4, false) gives NOT_SET_CLASS and (2, true) falls through to
            // 0.
            if (attendClass == 4) {
                if (setClassTime) {
                    return HAS_SET_CLASS;
                } else {
                    return NOT_SET_CLASS;
                }
            }
        }
        return 0;
    }

    /**
     * 检测任务的上下课状态
     *
     * @param detail 刷新得到的课堂详情
     */
    public static void checkTaskUpState(ClassDetailResponseDataBean detail, OpocStuDetail opocStuDetail) {
        // A null detail is ignored, so nothing is broadcast.
        if (detail == null) {
            return;
        }
        boolean teacherClient = RoleJudgmentHelper.getInstance().isTeacherClient();
        // Teacher clients read ClassRoomConfig and students read StudentClassRoomConfig; for the
        // third flag the teacher uses isOutLineClass and the student uses isFormalToClass.
        int attendClass = teacherClient ? ClassRoomConfig.getInstance().getAttendClass() : StudentClassRoomConfig.getInstance().getAttendClass();
        String classRoomId = teacherClient ? ClassRoomConfig.getInstance().getClassRoomId() : StudentClassRoomConfig.getInstance().getClassRoomId();
        boolean isOutLineClass = teacherClient ? ClassRoomConfig.getInstance().isOutLineClass() : StudentClassRoomConfig.getInstance().isFormalToClass();
        int attendOut = detail.getAttendClass();

        HLog.d("cb", "sp存储的AttendClass:" + attendClass + "刷新任务列表取出来的AttendClass:" + attendOut);

        ServiceForceEndClassBean data = new ServiceForceEndClassBean();
        data.setClassroomDetail(detail);
        data.setClassroomId(classRoomId);
        // The one-to-one detail is attached only when StudentClassRoomConfig.isFormalToOne() is
        // true and a detail was passed, on either client.
        if (StudentClassRoomConfig.getInstance().isFormalToOne() && opocStuDetail != null) {
            data.setOpocStuDetail(opocStuDetail);
        }
        // 本地状态与服务端不一致时通知强制下课
        if (attendClass != attendOut && (isOutLineClass || attendOut == 3)) {
            // Fires only on a mismatch, and then only when the flag is set or the server reports
            // 3; e.g. local 2 against server 3 broadcasts, local 2 against server 4 broadcasts
            // only with the flag set, and equal values never broadcast.
            ContextMessage.sendMsg("action_service_force_end_class", data);
        }
    }


    /**
     * The same check with no one-to-one detail attached.
     */
    public static void checkTaskUpState(ClassDetailResponseDataBean detail) {
        checkTaskUpState(detail, null);
    }

    /**
     * 将课堂详情转换成StuClassDetailDataResponseBean
     *
     * @param detail 课堂详情
     */
    public static StuClassDetailDataResponseBean getStuClassDetailResponseDataBean(ClassDetailResponseDataBean detail, OpocStuDetail opocStuDetail) {
        // detail must be non-null; fields are copied one by one, and the one-to-one detail is set
        // only when given, so otherwise the bean keeps its default.
        StuClassDetailDataResponseBean responseDataBean = new StuClassDetailDataResponseBean();
        responseDataBean.setStartTime(detail.getStartTime());
        responseDataBean.setEndTime(detail.getEndTime());
        responseDataBean.setRealStartTime(detail.getRealStartTime());
        responseDataBean.setRealEndTime(detail.getRealEndTime());
        responseDataBean.setTimeStatus(detail.getTimeStatus());
        responseDataBean.setSetClassTime(detail.isSetClassTime());
        responseDataBean.setAttendClass(detail.getAttendClass());
        responseDataBean.setTotalLength(detail.getTotalLength());
        responseDataBean.setRemainTime(detail.getRemainTime());
        responseDataBean.setRecentClassroomLength(detail.getRecentClassroomLength());
        responseDataBean.setTimeLimit(detail.getTimeLimit());
        responseDataBean.setOpenAdvanceSignOut(detail.getOpenAdvanceSignOut());

        if (opocStuDetail != null) {
            responseDataBean.setOpocStuDetail(opocStuDetail);
        }
        return responseDataBean;
    }
}
