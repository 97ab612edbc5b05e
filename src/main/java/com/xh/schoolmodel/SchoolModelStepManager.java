/*
 * Routes school-mode progress steps to one of two dialog helpers. showStepDialog picks the enter
 * or the exit helper by a flag, and the private show methods map steps 1 to 3 onto that helper's
 * step values, using the activity the app manager reports as current. Step 3 is the last step: it
 * sets the dialog and then schedules that dialog's dismissal 1.5 seconds later on a shared
 * handler. hideStepDialog closes one dialog and clearAll closes both, so a caller can end a
 * sequence early.
 */
package com.xh.schoolmodel;

import com.xh.business_module.schoolmode.assist.EnterLanDialogAssist;
import com.xh.business_module.schoolmode.assist.ExitLanDialogAssist;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;

public class SchoolModelStepManager {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile SchoolModelStepManager instance;

    /**
     * The first check skips locking once the instance exists, and the second check inside the lock
     * stops two racing threads from each building one.
     */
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

    private SchoolModelStepManager() {

    }

    /**
     * 退出／加入 学校模式对话框
     *
     * @param isEnter 是否为进入学校模式
     * @param step    处理步骤
     */
    public void showStepDialog(boolean isEnter, int step) {
        // A step other than 1, 2 or 3 matches no case in either private switch, so nothing is
        // shown.
        if (isEnter) {
            showEnterDialog(step);
        } else {
            showExitDialog(step);
        }
    }

    /**
     * 隐藏 退出／加入 学校模式对话框
     */
    public void hideStepDialog(boolean isEnter) {
        if (isEnter) {
            EnterLanDialogAssist.getInstance().dismissDialog();
        } else {
            ExitLanDialogAssist.getInstance().dismissDialog();
        }
    }

    /**
     * Dismisses both dialogs whichever one is showing, but a delayed dismissal that step 3 has
     * already posted still runs later.
     */
    public void clearAll() {
        EnterLanDialogAssist.getInstance().dismissDialog();
        ExitLanDialogAssist.getInstance().dismissDialog();
    }

    private void showEnterDialog(int step) {
        // The dialog attaches to whatever activity the app manager reports as current at call
        // time, not to the activity that began the flow.
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        switch (step) {
            case 1:
                // Steps 1 and 2 pass true as the last argument and step 3 passes false, while the
                // exit helper takes no such argument.
                EnterLanDialogAssist.getInstance().setEnterStep(currentActivity, EnterLanDialogAssist.EnterStep.ONE, true);
                break;
            case 2:
                EnterLanDialogAssist.getInstance().setEnterStep(currentActivity, EnterLanDialogAssist.EnterStep.TWO, true);
                break;
            case 3:
                // 步骤3显示提示语，1.5秒后关闭对话框
                EnterLanDialogAssist.getInstance().setEnterStep(currentActivity, EnterLanDialogAssist.EnterStep.THREE, false);
                // Nothing cancels this timer, so if another step is shown within 1500 ms the
                // dialog is still dismissed when the timer fires.
                Utils.sHandler.postDelayed(() -> EnterLanDialogAssist.getInstance().dismissDialog(), 1500);
                break;
        }
    }

    private void showExitDialog(int step) {
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        switch (step) {
            case 1:
                ExitLanDialogAssist.getInstance().setExitStep(currentActivity, ExitLanDialogAssist.ExitStep.ONE);
                break;
            case 2:
                ExitLanDialogAssist.getInstance().setExitStep(currentActivity, ExitLanDialogAssist.ExitStep.TWO);
                break;
            case 3:
                // 步骤3显示提示语，1.5秒后关闭对话框
                ExitLanDialogAssist.getInstance().setExitStep(currentActivity, ExitLanDialogAssist.ExitStep.THREE);
                // Same 1500 ms dismissal as the enter flow, and it is likewise not cancelled by a
                // later step.
                Utils.sHandler.postDelayed(() -> ExitLanDialogAssist.getInstance().dismissDialog(), 1500);
                break;
        }
    }


}
