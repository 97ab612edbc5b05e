/*
 * Drives the progress dialogs shown while a classroom enters or leaves school mode, mapping a
 * numeric step code onto the enter or exit dialog helper. showStepDialog picks the enter or exit
 * path from its flag, and the step code selects which of three steps is displayed. Step 3 also
 * schedules its dialog to close by itself 1500 ms later. hideStepDialog and clearAll close one or
 * both dialogs directly. The single instance is created lazily with double-checked locking.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.business_module.schoolmode.assist.EnterLanDialogAssist;
import com.xh.business_module.schoolmode.assist.ExitLanDialogAssist;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;

public class SchoolModelStepManager {

    /**
     * volatile so that a thread passing the unlocked null check sees a fully constructed instance
     * published by another thread.
     */
    private static volatile SchoolModelStepManager instance;

    public static SchoolModelStepManager getInstance() {
        if (instance == null) {
            synchronized (SchoolModelStepManager.class) {
                if (instance == null) {
                    instance = new SchoolModelStepManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private SchoolModelStepManager() {
    }

    /**
     *  显示第一个，第二个，第三个Progress
     * @param isOpen
     * @param stepCode
     */
    public void showStepDialog(boolean isOpen, int stepCode) {
        if(isOpen) {
            showEnterDialog(stepCode);
        } else {
            showExitDialog(stepCode);
        }
    }
    /**
     * 隐藏第一个，第二个，第三个Progress
     * @param isOpen
     */
    public void hideStepDialog(boolean isOpen) {
        if(isOpen) {
            EnterLanDialogAssist.getInstance().dismissDialog();
        } else {
            ExitLanDialogAssist.getInstance().dismissDialog();
        }
    }
    /**
     *  关闭所有步骤对话框
     */
    public void clearAll() {
        EnterLanDialogAssist.getInstance().dismissDialog();
        ExitLanDialogAssist.getInstance().dismissDialog();
    }

    /**
     *  进入模式
     * @param stepCode
     */
    private void showEnterDialog(int stepCode) {
        // The dialog is attached to whichever activity is current at call time, so the caller must
        // invoke this while the intended screen is in front.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        switch (stepCode) {
            case 1:
                EnterLanDialogAssist.getInstance().setEnterStep(activity, EnterLanDialogAssist.EnterStep.ONE, true);
                break;
            case 2:
                EnterLanDialogAssist.getInstance().setEnterStep(activity, EnterLanDialogAssist.EnterStep.TWO, true);
                break;
            case 3:
                // The last step passes false where steps one and two pass true. It then closes the
                // dialog after 1500 ms instead of waiting for hideStepDialog.
                EnterLanDialogAssist.getInstance().setEnterStep(activity, EnterLanDialogAssist.EnterStep.THREE, false);
                Utils.sHandler.postDelayed(() -> EnterLanDialogAssist.getInstance().dismissDialog(), 1500);
                break;
                // Codes other than 1 to 3 are ignored and nothing is shown.
                default:
                    break;
        }
    }

    /**
     *  退出模式
     * @param stepCode
     */
    private void showExitDialog(int stepCode) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        switch (stepCode) {
            case 1:
                ExitLanDialogAssist.getInstance().setExitStep(activity, ExitLanDialogAssist.ExitStep.ONE);
                break;
            case 2:
                ExitLanDialogAssist.getInstance().setExitStep(activity, ExitLanDialogAssist.ExitStep.TWO);
                break;
            case 3:
                ExitLanDialogAssist.getInstance().setExitStep(activity, ExitLanDialogAssist.ExitStep.THREE);
                // Same delayed close as the enter path, so the final exit step disappears 1500 ms
                // after it is shown.
                Utils.sHandler.postDelayed(() -> ExitLanDialogAssist.getInstance().dismissDialog(), 1500);
                break;
                default:
                    break;
        }
    }
}
