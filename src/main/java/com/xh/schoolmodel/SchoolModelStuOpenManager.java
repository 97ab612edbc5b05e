/*
 * Opens and closes school mode for a class and watches that class's box service while it is open.
 * Both open methods pass the shared basket observer to the school-mode config and post the boolean
 * result through the shared handler before calling back. The student variant also broadcasts a
 * start-status message on failure. When the observer sees the current class's service become
 * unavailable, it unregisters itself and shows a dialog. That dialog's retry rechecks the service
 * and either shows the dialog again or re-registers the observer, and its exit closes school mode
 * and broadcasts an exit message. checkSyncSchedule reports sync results to open-mode listeners,
 * closing school mode on failure.
 */
package com.xh.schoolmodel;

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
    /**
     * One helper for the singleton's lifetime; open listeners stay registered until removed
     * through removeOpenSchoolModelListener.
     */
    private OnOpenSchoolModelHelper mOnChangeSchoolModeHelper = new OnOpenSchoolModelHelper();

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
     * 当前班级的盒子服务不可用时，停止观察并弹出提示框
     */
    private ServiceObserver mBasketObserver = new ServiceObserver() {
        @Override
        public void onStatusChanged(ServiceStatus status) {
            // Status changes for any class arrive here. Only a disabled status whose class id
            // equals the global CommonConstant.CLASS_ID acts; enabled statuses and other classes
            // are only logged.
            int classId = status.getClassId();
            HLog.d("ChooseBoxHelper", "classId : " + classId + " serverType: " + status.getServerType() + " enable: " + status.isEnable());
            if (!status.isEnable()) {
                if (CommonConstant.CLASS_ID == classId) {
                    XHLog.d("ChooseBoxHelper", " 检测 classId = " + classId);
                    // Removed before the dialog appears, so later disabled notifications cannot
                    // open more dialogs until checkBoxAgain adds the observer back.
                    BasketManager.removeObserver(this);
                    showBasketUnEnable(classId);
                }
            }
        }
    };
    /**
     * 进入校内模式
     */
    public void enterSchoolMode(int classId, ICheckBoxStatusListener listener) {
        // The result is posted through the shared handler, so the listener runs on that handler's
        // thread whichever thread SchoolModeConfig reports from. A null listener is allowed and
        // the result is then dropped.
        SchoolModeConfig.openSchoolMode(classId, mBasketObserver, success -> Utils.sHandler.post(() -> {
            if (listener != null) {
                listener.callBackStatus(success);
            }
        }));
    }

    /**
     * 学生端请求进入校内模式
     */
    public void stuOpenSchoolMode(boolean isSwitchSchoolMode, int classId, ICheckBoxStatusListener listener) {
        SchoolModeConfig.openSchoolMode(classId, mBasketObserver, success -> Utils.sHandler.post(() -> {
            if (!success) {
                // Only a failure is broadcast, carrying whether this was a mode switch; success
                // goes to the listener alone.
                ContextMessage.sendMsg("stu_school_mode_start_status", isSwitchSchoolMode);
            }

            if (listener != null) {
                listener.callBackStatus(success);
            }
        }));
    }

    /**
     * 获取同步进度
     */
    public void checkSyncSchedule(String classRoomId) {
        GetSyncProgressTask.getSyncSchedule(classRoomId, new GetSyncProgressTask.OnChangeSchoolStatusListener() {
            @Override
            public void onSuccess() {
                PLog.d("SMStuOpenManager", "onSuccess: ");
                mOnChangeSchoolModeHelper.doOpenSchoolModelSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                PLog.d("SMStuOpenManager", "onFail: code = " + code + " msg = " + msg);
                // School mode is closed and listeners are told of failure before the dialog is
                // shown.
                openSchoolFail();
                showChangeFailDialog();
            }
        });
    }

    /**
     * 退出校内模式
     */
    public void exitSchoolMode() {
        // Uses the same observer instance that both open methods pass to SchoolModeConfig.
        SchoolModeConfig.closeSchoolMode(mBasketObserver);
    }

    private void showBasketUnEnable(int classId) {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("失败")
                .setMsgContent("当前班级盒子状态不可用")
                .setFirstButtonText("退出")
                .setSecButtonText("重试")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // 取消观察
                        SchoolModeConfig.closeSchoolMode(mBasketObserver);
                        // 退出课堂
                        ContextMessage.sendMsg("exit_current_class_mode", "");
                    }

                    @Override
                    public void secButtonClick() {
                        // Retries with the class id captured when the dialog was built.
                        checkBoxAgain(classId);
                    }
                }).show(false);
    }

    /**
     * 再次检测盒子是否可用
     */
    private void checkBoxAgain(int classId) {
        // Checks just this one class asynchronously, and isBusinessEnable judges the error codes
        // that check returns.
        BasketManager.getInstance().asyncCheckService(new int[]{classId}, errorCodes -> {
            // 盒子不可用且当前处于校内模式时再次提示，否则重新观察
            if (!BasketManager.getInstance().isBusinessEnable(classId, errorCodes)
                    && (RoleJudgmentHelper.getInstance().isTeacherClient() && ClassRoomConfig.getInstance().isSchoolMode()
                    || RoleJudgmentHelper.getInstance().isStudentClient() && StudentClassRoomConfig.getInstance().isSchoolMode())) {
                // Because && binds tighter than ||, the role test reads as (teacher and teacher
                // config in school mode) or (student and student config in school mode). The
                // dialog reappears only when the business service is down and that test holds. For
                // example, a student whose config has left school mode takes the else branch, and
                // the observer is re-added even though the service is down.
                showBasketUnEnable(classId);
            } else {
                // Re-registering restarts the watch that onStatusChanged stopped, so a later
                // outage shows the dialog again.
                BasketManager.addObserver(mBasketObserver);
            }
        });
    }

    private void openSchoolFail() {
        // The observer-carrying close runs before listeners learn of the failure.
        SchoolModeConfig.closeSchoolMode(mBasketObserver);
        mOnChangeSchoolModeHelper.doOpenSchoolModelFail();
    }

    private void showChangeFailDialog() {
        SchoolModelTipDialog.getInstance().doChangeSchoolFailDialog("进入校内模式失败", "抱歉,开启校内模式失败！<br />多次失败请联系运营人员", new SchoolModelTipDialog.ChangedSchoolModeFailedDialogListener() {
            @Override
            public void onClickCancel() {
                ContextMessage.sendMsg("exit_current_class_mode", "");
            }

            @Override
            public void onClickOnceAgain() {
            }
        });
    }


    public void addOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener) {
        mOnChangeSchoolModeHelper.addOpenSchoolModelListener(listener);
    }

    public void removeOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener) {
        mOnChangeSchoolModeHelper.removeOpenSchoolModelListener(listener);
    }

    /**
     * Single-method callback, so callers such as enterClassRoom can pass a lambda taking the open
     * result.
     */
    public interface ICheckBoxStatusListener {
        void callBackStatus(boolean isSuccess);

    }
}
