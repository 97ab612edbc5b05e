/*
 * Checks whether the sync for closing school mode on a classroom has finished, and reports the
 * outcome to registered close listeners through a shared helper. On success the helper's success
 * path runs with a null argument. On failure a tip dialog appears first and then listeners hear of
 * the failure. The dialog's retry calls checkSyncSchedule again with the same classroom id, so
 * checks repeat until one succeeds or the user cancels, and cancel broadcasts a message to leave
 * the current class mode.
 */
package com.xh.schoolmodel;

import com.xh.business_module.schoolmode.dialog.SchoolModelTipDialog;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.task.GetSyncProgressTask;
import com.xh.common.util.ContextMessage;

/**
 *  关闭校内模式管理类
 */
public class SchoolModelStuCloseManager {

    private static volatile SchoolModelStuCloseManager instance;
    /**
     * One helper lives as long as the singleton, so a listener stays registered until it is
     * removed through removeOnSchoolModelChangeListener.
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

    public void checkSyncSchedule(String classRoomId) {
        GetSyncProgressTask.getSyncSchedule(classRoomId, new GetSyncProgressTask.OnChangeSchoolStatusListener() {
            @Override
            public void onSuccess() {
                mOnChangeSchoolModeHelper.doCloseSchoolModelSuccess(null);
            }

            @Override
            public void onFail(int code, String msg) {
                // The dialog is shown before listeners are told of the failure, so a listener
                // reacting to failure runs while the dialog is already up.
                showChangeFailDialog(classRoomId);
                mOnChangeSchoolModeHelper.doCloseSchoolModelFail();
            }
        });
    }

    private void showChangeFailDialog(String classRoomId) {
        SchoolModelTipDialog.getInstance().doChangeSchoolFailDialog("关闭校内模式失败", "抱歉,关闭校内模式失败！", new SchoolModelTipDialog.ChangedSchoolModeFailedDialogListener() {
            @Override
            public void onClickCancel() {
                // Broadcasts under the key exit_current_class_mode with an empty payload; whoever
                // listens for that key leaves the class.
                ContextMessage.sendMsg("exit_current_class_mode", "");
            }

            @Override
            public void onClickOnceAgain() {
                // Retries with the classroom id captured from the failed call, and each new
                // failure shows the dialog again.
                checkSyncSchedule(classRoomId);
            }
        });
    }


    public void addOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener) {
        mOnChangeSchoolModeHelper.addCloseSchoolModelListener(listener);
    }

    public void removeOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener) {
        mOnChangeSchoolModeHelper.removeCloseSchoolModelListener(listener);
    }

}
