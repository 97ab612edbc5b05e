/*
 * Switches the app into and out of school mode for a box-hosted class and watches the box while
 * the mode is on. enterSchoolMode and stuOpenSchoolMode hand a shared service observer to the
 * school-mode config and post the open result to Utils.sHandler before calling back.
 * exitSchoolMode and the failure paths pass the same observer when closing. The observer reacts
 * when the current class's service becomes disabled: it unregisters itself and shows a
 * quit-or-retry dialog, and retry re-checks the box and either re-registers the observer or shows
 * the dialog again. A separate sync-progress check reports to the open listeners.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.schoolmode.dialog.SchoolModelTipDialog;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.schoolmode.task.GetSyncProgressTask;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.basket.BasketManager;
import com.zalnerex.service.ServiceObserver;
import com.zalnerex.service.ServiceStatus;

import frame.utils.PLog;

public class SchoolModelStuOpenManager {


    private static volatile SchoolModelStuOpenManager instance;
    private OnOpenSchoolModelHelper mOnChangeSchoolModeHelper = new OnOpenSchoolModelHelper();
    /**
     * One observer instance is reused by every open and close call, so the config registers and
     * removes the same object.
     */
    private ServiceObserver mBasketObserver = new ServiceObserver() {
        @Override
        public void onStatusChanged(ServiceStatus serviceStatus) {
            int classId = serviceStatus.getClassId();
            HLog.d("ChooseBoxHelper", "classId : " + classId + " serverType: " + serviceStatus.getServerType() + " enable: " + serviceStatus.isEnable());

            // Only a disabled status for the class held in CommonConstant.CLASS_ID matters;
            // enabled statuses and statuses for other classes are logged and ignored.
            if (!serviceStatus.isEnable() && CommonConstant.CLASS_ID == classId) {
                XHLog.d("ChooseBoxHelper", " 检测 classId = " + classId);
                // Removing itself first stops further disabled events for this class from stacking
                // more dialogs, until retry adds it back.
                BasketManager.removeObserver(this);
                showBasketUnEnable(classId);
            }
        }

    };

    public static SchoolModelStuOpenManager getInstance() {
        if (instance == null) {
            synchronized (SchoolModelStuOpenManager.class) {
                if (instance == null) {
                    instance = new SchoolModelStuOpenManager();
                }
            }
        }
        return instance;
    }

    private SchoolModelStuOpenManager() {
    }

    /**
     *   进入校内模式
     * @param serverClassId
     * @param callBackStatusListener
     */
    public void enterSchoolMode(int serverClassId, ICheckBoxStatusListener callBackStatusListener) {
        // The config's result is not handed back directly; the callback runs only after being
        // posted to Utils.sHandler. A null callback is allowed and just skips reporting.
        SchoolModeConfig.openSchoolMode(serverClassId, mBasketObserver, isOpen -> Utils.sHandler.post(() -> {
            if (callBackStatusListener != null) {
                callBackStatusListener.callBackStatus(isOpen);
            }
        }));
    }

    /**
     *   打开校内模式
     * @param isOpen
     * @param serverClassId
     * @param callBackStatusListener
     */
    public void stuOpenSchoolMode(boolean isOpen, int serverClassId, ICheckBoxStatusListener callBackStatusListener) {
        //监听盒子状态
        SchoolModeConfig.openSchoolMode(serverClassId, mBasketObserver, isSchool -> Utils.sHandler.post(() -> {
            // When the switch fails, the requested isOpen value is broadcast as the start status
            // before the callback hears the failure; on success nothing is broadcast.
            if (!isSchool) {
                ContextMessage.sendMsg("stu_school_mode_start_status", isOpen);
            }
            if (callBackStatusListener != null) {
                callBackStatusListener.callBackStatus(isSchool);
            }
        }));
    }

    /**
     *   检查同步进度
     * @param classRoomId
     */
    public void checkSyncSchedule(String classRoomId) {
        GetSyncProgressTask.getSyncSchedule(classRoomId, new GetSyncProgressTask.OnChangeSchoolStatusListener() {
            @Override
            public void onSuccess() {
                PLog.d("SMStuOpenManager","onSuccess: ");
                mOnChangeSchoolModeHelper.doOpenSchoolModelSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                PLog.d("SMStuOpenManager","onFail: code = " + code + " msg = " + msg);
                // On failure, school mode is closed and the listeners are notified before the tip
                // dialog appears.
                openSchoolFail();
                showChangeFailDialog();
            }
        });
    }

    /**
     *   退出校内模式
     */
    public void exitSchoolMode() {
        SchoolModeConfig.closeSchoolMode(mBasketObserver);

    }

    /**
     *   显示盒子不可用对话框
     * @param serverClassId
     */
    private void showBasketUnEnable(final int serverClassId) {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("失败")
                .setMsgContent("当前班级盒子状态不可用")
                .setFirstButtonText("退出")
                .setSecButtonText("重试")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // Quit closes school mode with the same observer, then broadcasts that the
                        // current class mode should be exited.
                        SchoolModeConfig.closeSchoolMode(mBasketObserver);
                        ContextMessage.sendMsg("exit_current_class_mode", "");
                    }

                    @Override
                    public void secButtonClick() {
                        // Retry keeps the observer detached until checkBoxAgain decides what to
                        // do.
                        checkBoxAgain(serverClassId);
                    }
                }).show(false);
    }

    /**
     *   异步检查指定盒子状态是否可用
     * @param serverClassId
     */
    private void checkBoxAgain(int serverClassId) {
        BasketManager.getInstance().asyncCheckService(new int[]{serverClassId}, serviceStatuses -> {
            boolean businessEnable = BasketManager.getInstance().isBusinessEnable(serverClassId, serviceStatuses);
            // Because && binds tighter than ||, this reads as businessEnable OR (not a teacher
            // client in teacher school mode AND not a student client in student school mode). The
            // observer is re-added when the business service is up again, or when the app is not
            // in school mode for its role. Only a box that is still disabled while in school mode
            // shows the dialog again.
            if (businessEnable || (!RoleJudgmentHelper.getInstance().isTeacherClient() || !ClassRoomConfig.getInstance().isSchoolMode()) &&
                    (!RoleJudgmentHelper.getInstance().isStudentClient() || !StudentClassRoomConfig.getInstance().isSchoolMode())) {
                // Re-registering lets the next disabled event raise the dialog again.
                BasketManager.addObserver(SchoolModelStuOpenManager.this.mBasketObserver);
            } else {
                showBasketUnEnable(serverClassId);
            }
        });
    }

    /**
     *   校内模式开启失败
     */
    private void openSchoolFail() {
        SchoolModeConfig.closeSchoolMode(mBasketObserver);
        mOnChangeSchoolModeHelper.doOpenSchoolModelFail();
    }

    /**
     *   展示改变的失败dialog
     */
    private void showChangeFailDialog() {
        SchoolModelTipDialog.getInstance().doChangeSchoolFailDialog("进入校内模式失败",
                "抱歉,开启校内模式失败！<br />多次失败请联系运营人员",new SchoolModelTipDialog.ChangedSchoolModeFailedDialogListener() {

                    @Override
                    public void onClickCancel() {
                        ContextMessage.sendMsg("exit_current_class_mode","");
                    }

                    @Override
                    public void onClickOnceAgain() {
                    }
                });
    }

    /**
     *   开启校内模式监听器
     * @param changeListener
     */
    public void addOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener changeListener) {
        mOnChangeSchoolModeHelper.addOpenSchoolModelListener(changeListener);
    }

    /**
     *   移除开启校内模式监听器
     * @param changeListener
     */
    public void removeOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener changeListener) {
        mOnChangeSchoolModeHelper.removeOpenSchoolModelListener(changeListener);
    }

    /**
     * Receives true when school mode opened and false otherwise; this class always invokes it from
     * a post to Utils.sHandler.
     */
    public interface ICheckBoxStatusListener {
        void callBackStatus(boolean isSuccess);
    }
}
