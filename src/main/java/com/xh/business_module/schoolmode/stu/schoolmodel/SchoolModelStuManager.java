/*
 * Runs a student's entry into a classroom hosted on a school box. It converts the classroom's
 * server class id, asks the server whether the classroom is available in school mode, and then
 * asks the open manager to switch into school mode. When both steps succeed, it records the box
 * address in the teacher or student classroom config, depending on the running client's role, and
 * notifies the enter listeners with the classroom. Every other outcome notifies them of failure.
 * It also shows a fixed "cannot access this classroom" dialog and manages the enter listener list.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.schoolmode.listener.OnEnterClassHelper;
import com.xh.business_module.schoolmode.task.CheckSchoolModelTask;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.util.GsonUtil;
import com.xh.responsebean.CheckSchoolModeChildResponseBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.http.XHMicroServer;
import com.zalnerex.basket.BasketManager;

import frame.utils.PLog;

public class SchoolModelStuManager {

    private static volatile SchoolModelStuManager instance;
    private OnEnterClassHelper mEnterClassHelper = new OnEnterClassHelper();

    public static SchoolModelStuManager getInstance() {
        if (instance == null) {
            synchronized (SchoolModelStuManager.class) {
                if (instance == null) {
                    instance = new SchoolModelStuManager();
                }
            }
        }
        return instance;
    }

    private SchoolModelStuManager() {
    }

    /**
     *  检查校内模式
     */
    public void checkSchoolMode() {
        SchoolModeConfig.checkSchoolMode();
    }

    /**
     *  进入课堂
     * @param classRoomDetail
     */
    public void enterClassRoom(ClassRoomDetail classRoomDetail) {
        String serverClassIdText = classRoomDetail.getServerClassId();
        int serverType = classRoomDetail.getServerType();
        PLog.d("SchoolModelStuManager", "enterClassRoom: classId = " + serverClassIdText + " serverType = " + serverType);
        // Server types 0 and 1 force the id to 0; any other type parses the text, so a non-numeric
        // id throws NumberFormatException here before any request is sent. Example: type 2 with
        // "1024" gives 1024, while type 1 with "1024" gives 0.
        int serverClassId = (serverType == 0 || serverType == 1) ? 0 : Integer.valueOf(serverClassIdText);
        PLog.d("SchoolModelStuManager", "enterClassRoom: classRoomDetail = " + GsonUtil.toJsonStr(classRoomDetail));
        OperationLogHelper.getInstance().startOperationLogService("进入课堂 enterClassRoom serverClassId = " + serverClassId);
        // The listener captures serverClassId and classRoomDetail, so each asynchronous result
        // stays tied to the classroom this call was made for.
        CheckSchoolModelTask.ICheckoutSchoolModeClassRoomListener listener = new CheckSchoolModelTask.ICheckoutSchoolModeClassRoomListener() {
            @Override
            public void successInterClassRoom(CheckSchoolModeChildResponseBean checkSchoolModeChildResponseBean) {
                // A null body, or one marked unavailable, is handled the same way as a request
                // failure.
                if (checkSchoolModeChildResponseBean != null && checkSchoolModeChildResponseBean.isAvailable()) {
                    SchoolModelStuOpenManager.getInstance().enterSchoolMode(serverClassId, isSchool -> {
                        // The progress dialog that StuHomePresenterProxy shows before calling in
                        // is hidden here once the mode switch answers, whether or not it worked.
                        // The other failure paths leave hiding it to the enter listeners.
                        CommonDialogHelper.getInstance().hideProgress();
                        if (isSchool) {
                            // The IM channel address for this class id, resolved through the box's
                            // IM server type, becomes the school-mode box address stored below;
                            // the business and file server addresses are only logged.
                            String ipAddress = XHMicroServer.getInstance().getActualIp(BasketManager.getInstance().getIMServerType(serverClassId), serverClassId);
                            HLog.d("SchoolModelStuManager", "successInterClassRoom: 校内模式下业务服务ip: " + BasketManager.getInstance().getBusinessServerIp(serverClassId));
                            HLog.d("SchoolModelStuManager", "successInterClassRoom: 校内模式下文件服务ip: " + BasketManager.getInstance().getFileServerIp(serverClassId));
                            HLog.d("SchoolModelStuManager", "successInterClassRoom: 校内模式下通道ip: " + ipAddress);
                            // Only one config is updated: the teacher one on a teacher client, the
                            // student one on a student client, and neither when the role is
                            // neither.
                            if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                                ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(ipAddress);
                                ClassRoomConfig.getInstance().setSchoolMode(true);
                            } else if (RoleJudgmentHelper.getInstance().isStudentClient()) {
                                StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(ipAddress);
                                StudentClassRoomConfig.getInstance().setSchoolMode(true);
                            }
                            // Listeners receive the original classroom detail so they can open
                            // that classroom.
                            mEnterClassHelper.doEnterSuccess(classRoomDetail);
                        } else {
                            mEnterClassHelper.doEnterFail();
                        }
                    });
                } else {
                    mEnterClassHelper.doEnterFail();
                }
            }

            @Override
            public void errorCallBack(int code, String msg) {
                // The error code and message go only to the operation log; listeners just get the
                // failure signal.
                OperationLogHelper.getInstance().startOperationLogService("SchoolModelStuManager enterClassRoom code:" + code + " msg = " + msg);
                mEnterClassHelper.doEnterFail();
            }
        };
        // The availability check is sent to the business server type registered for this class id.
        CheckSchoolModelTask.checkSchoolModeClassRoom(BasketManager.getInstance().getBusinessServerType(serverClassId), serverClassId, listener);
    }

    /**
     *  显示打开失败对话框
     * @param isSwitching
     * @param dialogClickCallBack
     */
    public void showOpenFail(boolean isSwitching, SingleBtnDialogHelper.IDialogButtonOnClickListener dialogClickCallBack) {
        String msg;
        // isSwitching selects the message saying the classroom is in the middle of switching
        // modes; otherwise the message says the network cannot reach the school classroom.
        if (isSwitching) {
            msg = "该课堂正在切换校内模式，\n当前所在网络无法访问";
        } else {
            msg = "当前所在网络无法访问该校内课堂";
        }
        SingleBtnDialogHelper.getInstance().setSecButtonText("确定")
                .setCallBackListener(dialogClickCallBack)
                .setMsgContent(msg)
                .setTitle("无法访问该课堂")
                .show(false);
    }

    /**
     *  进入Class的监听器
     * @param classListener
     */
    public void addOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener classListener) {
        // Listeners added here are called from both the success and the failure paths of
        // enterClassRoom.
        mEnterClassHelper.addEnterClassListener(classListener);

    }

    /**
     *  移除进入Class的监听器
     * @param classListener
     */
    public void removeOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener classListener) {
        mEnterClassHelper.removeEnterClassListener(classListener);
    }

}
