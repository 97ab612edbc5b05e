/*
 * Takes a client into a classroom in school mode. enterClassRoom derives a numeric class id and
 * asks the server whether school mode is available for that classroom. If it is, it hands off to
 * the open manager to start school mode. Once that result is posted back, it hides the progress
 * dialog and reads the school-mode IM address, then stores it with the school-mode flag in the
 * teacher or the student config, chosen by client role. Outcomes reach registered listeners
 * through a shared enter-class helper, and showOpenFail shows a fixed one-button dialog when the
 * network cannot reach the classroom.
 */
package com.xh.schoolmodel;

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

    /**
     * Shared by every enterClassRoom call, so each attempt's success or failure fans out to all
     * listeners added through addOnEnterClassListener.
     */
    OnEnterClassHelper mEnterClassHelper = new OnEnterClassHelper();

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

    public void checkSchoolMode() {
        SchoolModeConfig.checkSchoolMode();
    }

    /**
     * 进入课堂
     * serverType 为 0 或 1 时按 classId 0 处理，否则使用 serverClassId
     */
    public void enterClassRoom(ClassRoomDetail classRoomDetail) {
        String serverClassId = classRoomDetail.getServerClassId();
        int serverType = classRoomDetail.getServerType();
        PLog.d("SchoolModelStuManager", "enterClassRoom: classId = " + serverClassId + " serverType = " + serverType);
        // serverType 0 or 1 forces class id 0, and any other type parses serverClassId. For
        // example, type 2 with "105" gives 105. Integer.valueOf throws NumberFormatException if
        // that id is null or not a number, before any request is sent.
        int intClassId = Integer.valueOf((serverType == 0 || serverType == 1)
                ? "0" : serverClassId);
        PLog.d("SchoolModelStuManager", "enterClassRoom: classRoomDetail = " + GsonUtil.toJsonStr(classRoomDetail));
        OperationLogHelper.getInstance().startOperationLogService("进入课堂 enterClassRoom serverClassId = " + intClassId);
        // The business server type for the derived id comes from the basket manager and is sent
        // along with the id.
        CheckSchoolModelTask.checkSchoolModeClassRoom(BasketManager.getInstance().getBusinessServerType(intClassId), intClassId
                , new CheckSchoolModelTask.ICheckoutSchoolModeClassRoomListener() {
                    @Override
                    public void successInterClassRoom(CheckSchoolModeChildResponseBean checkSchoolModeChildResponseBean) {
                        // A null response, or one not marked available, counts as a failure
                        // without any attempt to open school mode.
                        if (checkSchoolModeChildResponseBean != null && checkSchoolModeChildResponseBean.isAvailable()) {
                            SchoolModelStuOpenManager.getInstance().enterSchoolMode(intClassId, success -> {
                                // Hidden whether opening succeeded or not; nothing in this method
                                // shows it.
                                CommonDialogHelper.getInstance().hideProgress();
                                if (success) {
                                    // The IM address is resolved for the server type and class id
                                    // of this attempt, and that same value is logged and stored as
                                    // the box address.
                                    String IMSchoolModeIP = XHMicroServer.getInstance().getActualIp(BasketManager.getInstance().getIMServerType(intClassId), intClassId);
                                    HLog.d("SchoolModelStuManager", "successInterClassRoom: 校内模式下业务服务ip: " + BasketManager.getInstance().getBusinessServerIp(intClassId));
                                    HLog.d("SchoolModelStuManager", "successInterClassRoom: 校内模式下文件服务ip: " + BasketManager.getInstance().getFileServerIp(intClassId));
                                    HLog.d("SchoolModelStuManager", "successInterClassRoom: 校内模式下通道ip: " + IMSchoolModeIP);

                                    // A client that is neither teacher nor student stores nothing,
                                    // but its listeners are still told of success.
                                    if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                                        ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(IMSchoolModeIP);
                                        ClassRoomConfig.getInstance().setSchoolMode(true);
                                    } else if (RoleJudgmentHelper.getInstance().isStudentClient()) {
                                        StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(IMSchoolModeIP);
                                        StudentClassRoomConfig.getInstance().setSchoolMode(true);
                                    }
                                    // Listeners receive the original classroom detail, not the
                                    // derived numeric id.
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
                        // The error code and message are only recorded in the operation log before
                        // the failure is reported.
                        OperationLogHelper.getInstance().startOperationLogService("SchoolModelStuManager enterClassRoom code:" + code + " msg = " + msg);
                        mEnterClassHelper.doEnterFail();
                    }
                });
    }

    public void showOpenFail(boolean isSwitchingMode, SingleBtnDialogHelper.IDialogButtonOnClickListener clickListener) {
        String content;
        // The switching flag only chooses the message text; the title and the single confirm
        // button are the same in both cases.
        if (isSwitchingMode) {
            content = "该课堂正在切换校内模式，\n当前所在网络无法访问";
        } else {
            content = "当前所在网络无法访问该校内课堂";
        }
        SingleBtnDialogHelper.getInstance()
                .setSecButtonText("确定")
                .setCallBackListener(clickListener)
                .setMsgContent(content)
                .setTitle("无法访问该课堂")
                .show(false);
    }


    public void addOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener listener) {
        mEnterClassHelper.addEnterClassListener(listener);
    }

    public void removeOnEnterClassListener(OnEnterClassHelper.OnEnterClassListener listener) {
        mEnterClassHelper.removeEnterClassListener(listener);
    }

}
