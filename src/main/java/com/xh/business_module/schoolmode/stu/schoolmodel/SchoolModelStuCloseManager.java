/*
 * Confirms that leaving school mode has finished by asking the server for the classroom's sync
 * progress, then reports the outcome to the registered close listeners. On success the listeners
 * are notified with a null argument. On failure a tip dialog appears and the listeners hear of the
 * failure. The dialog's retry button calls checkSyncSchedule again with the same classroom id, so
 * the user can loop until the check succeeds, while cancel broadcasts an exit-class message.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.business_module.schoolmode.dialog.SchoolModelTipDialog;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.task.GetSyncProgressTask;
import com.xh.common.util.ContextMessage;

public class SchoolModelStuCloseManager {

    private static volatile SchoolModelStuCloseManager instance;
    /**
     * Shared by every call, so a listener added once receives the results of all later checks
     * until it is removed.
     */
    private OnCloseSchoolModelHelper mOnChangeSchoolModeHelper = new OnCloseSchoolModelHelper();

    public static SchoolModelStuCloseManager getInstance() {
        if (instance == null) {
            synchronized (SchoolModelStuCloseManager.class) {
                if (instance == null) {
                    instance = new SchoolModelStuCloseManager();
                }
            }
        }
        return instance;
    }

    private SchoolModelStuCloseManager() {
    }


    /**
     *  检查同步进度
     * @param classRoomId
     */
    public void checkSyncSchedule(String classRoomId) {
        GetSyncProgressTask.getSyncSchedule(classRoomId, new GetSyncProgressTask.OnChangeSchoolStatusListener() {
            @Override
            public void onSuccess() {
                // The close-success notification carries null here rather than any data from the
                // progress response.
                mOnChangeSchoolModeHelper.doCloseSchoolModelSuccess(null);
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure dialog is shown first, then the listeners are told of the failure.
                showChangeFailDialog(classRoomId);
                mOnChangeSchoolModeHelper.doCloseSchoolModelFail();
            }
        });
    }

    /**
     *   显示关闭失败对话框
     * @param classRoomId
     */
    private void showChangeFailDialog(String classRoomId) {
        SchoolModelTipDialog.getInstance().doChangeSchoolFailDialog("关闭校内模式失败",
                "抱歉,关闭校内模式失败！", new SchoolModelTipDialog.ChangedSchoolModeFailedDialogListener() {

                    @Override
                    public void onClickCancel() {
                        // Cancel gives up on the close and asks, through a broadcast message, for
                        // the current class mode to be exited.
                        ContextMessage.sendMsg("exit_current_class_mode","");
                    }

                    @Override
                    public void onClickOnceAgain() {
                        // Retry reuses the captured classroom id and starts the whole check again,
                        // which can show this dialog once more.
                        checkSyncSchedule(classRoomId);
                    }
                });
    }

    /**
     *  关闭校内模式监听器
     * @param changeListener
     */
    public void addOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener changeListener) {
        // Listeners added here hear both the success and the failure outcome of checkSyncSchedule.
        mOnChangeSchoolModeHelper.addCloseSchoolModelListener(changeListener);
    }

    /**
     *  移除关闭校内模式监听器
     * @param changeListener
     */
    public void removeOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener changeListener) {
        mOnChangeSchoolModeHelper.removeCloseSchoolModelListener(changeListener);
    }
}
