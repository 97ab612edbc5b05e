/*
 * Shows a singleton progress dialog that cannot be cancelled and walks through three numbered
 * steps while the in-school mode is entered. Callers report steps through setEnterStep. The first
 * step is applied at once and its time is recorded, and later steps are posted on the shared
 * handler so that each one stays visible for at least one second. An optional 20-second timeout
 * and every dismissal both go through dismissDialog, which cancels pending callbacks and drops the
 * dialog so that the next call builds a new one.
 */
package com.xh.business_module.schoolmode.assist;

import com.xh.business_module.R;
import com.xh.business_module.schoolmode.dialog.LanProgressDialog;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;

public class EnterLanDialogAssist {
    /**
     * Timeout in milliseconds, restarted by each setEnterStep call that asks for it.
     */
    private static final int MAX_SHOW_TIME = 20000;
    private static final int EVERY_STEP_SHOW_TIME = 1000;
    private static volatile EnterLanDialogAssist instance;

    public enum EnterStep {
        ONE,
        TWO,
        THREE
    }

    private LanProgressDialog mLanProgressDialog;

    public static EnterLanDialogAssist getInstance() {
        if (instance == null) {
            synchronized (EnterLanDialogAssist.class) {
                if (instance == null) {
                    instance = new EnterLanDialogAssist();
                }
            }
        }
        return instance;
    }

    private EnterLanDialogAssist() {
    }

    /**
     * The activity is used only when no dialog is held; later calls reuse the existing dialog.
     * Removing runnableDismiss before the optional repost means each call restarts the 20-second
     * window, or cancels it when needShowMaxTime is false.
     */
    public void setEnterStep(BaseActivity activity, EnterStep step, boolean needShowMaxTime) {
        if (mLanProgressDialog == null) {
            mLanProgressDialog = new LanProgressDialog(activity);
            mLanProgressDialog.setBackAble(false);
            mLanProgressDialog.setCancelable(false);
            mLanProgressDialog.setOnDismissListener(dialog -> dismissDialog());
        }
        setStep(step);
        Utils.sHandler.removeCallbacks(runnableDismiss);
        if (needShowMaxTime) {
            Utils.sHandler.postDelayed(runnableDismiss, MAX_SHOW_TIME);
        }
        if (mLanProgressDialog.isShowing()) {
            return;
        }
        mLanProgressDialog.toShow();
    }

    public void dismissDialog() {
        Utils.sHandler.removeCallbacks(runnableStep2);
        Utils.sHandler.removeCallbacks(runnableStep3);
        Utils.sHandler.removeCallbacks(runnableDismiss);
        if (mLanProgressDialog != null && mLanProgressDialog.isShowing()) {
            mLanProgressDialog.dismiss();
        }
        mLanProgressDialog = null;
    }

    /**
     * Start time of step ONE. It persists on the singleton across dialogs, and while it is still
     * 0, later steps compute a large elapsed time and post with no delay.
     */
    private long showTimeStep1;

    private void setStep(EnterStep step) {
        long currentTimeMillis = System.currentTimeMillis();
        switch (step) {
            case ONE:
                showTimeStep1 = System.currentTimeMillis();
                runnableStep1.run();
                break;
            case TWO:
                long showTime = currentTimeMillis - showTimeStep1;
                // Example: TWO reported 300 ms after ONE gives a delay of 700 ms; reported at 1500
                // ms, it gives 0.
                long delayTime = showTime > EVERY_STEP_SHOW_TIME ? 0 : EVERY_STEP_SHOW_TIME - showTime;
                Utils.sHandler.postDelayed(runnableStep2, delayTime);
                break;
            case THREE:
                showTime = currentTimeMillis - showTimeStep1;
                // THREE is measured from ONE too, so it appears no earlier than 2000 ms after it;
                // reported at 1200 ms, it waits 800 ms.
                delayTime = showTime > EVERY_STEP_SHOW_TIME * 2 ? 0 : EVERY_STEP_SHOW_TIME * 2 - showTime;
                Utils.sHandler.postDelayed(runnableStep3, delayTime);
                break;
        }
    }

    /**
     * The null check makes a step that fires while no dialog is held do nothing.
     */
    private Runnable runnableStep1 = () -> {
        if (mLanProgressDialog != null) {
            mLanProgressDialog.setAutoAnim(true)
                    .setText("1", "开始整理数据")
                    .setCircleColor(0xFFCCCCCC)
                    .setCircleImg(R.drawable.schoolmode_loading_img);
        }
    };

    private Runnable runnableStep2 = () -> {
        if (mLanProgressDialog != null) {
            mLanProgressDialog.setAutoAnim(true)
                    .setText("2", "同步课程数据")
                    .setCircleColor(0xFF8AB5D5)
                    .setCircleImg(R.drawable.schoolmode_upload_resource);
        }
    };

    private Runnable runnableStep3 = () -> {
        if (mLanProgressDialog != null) {
            mLanProgressDialog.setAutoAnim(false)
                    .setText("3", "进入校内模式")
                    .setCircleColor(0xFF108EE9)
                    .setCircleImg(R.drawable.schoolmode_enter_lan);
        }
    };

    private Runnable runnableDismiss = () -> {
        dismissDialog();
    };

}
