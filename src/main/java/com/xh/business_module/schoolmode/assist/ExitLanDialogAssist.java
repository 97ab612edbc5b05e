/*
 * Drives the same three-step progress dialog for leaving the in-school mode, through a singleton
 * created lazily. Step ONE is applied at once and its time is recorded, and steps TWO and THREE
 * are posted on the shared handler so they appear no sooner than one and two seconds after it.
 * Unlike the enter flow, the dialog is given no back or cancel settings and no timeout here, so it
 * stays until dismissDialog is called.
 */
package com.xh.business_module.schoolmode.assist;

import com.xh.business_module.R;
import com.xh.business_module.schoolmode.dialog.LanProgressDialog;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;

public class ExitLanDialogAssist {
    private static final int EVERY_STEP_SHOW_TIME = 1000;
    private static volatile ExitLanDialogAssist instance;

    public enum ExitStep {
        ONE,
        TWO,
        THREE
    }

    private LanProgressDialog mLanProgressDialog;

    public static ExitLanDialogAssist getInstance() {
        if (instance == null) {
            synchronized (ExitLanDialogAssist.class) {
                if (instance == null) {
                    instance = new ExitLanDialogAssist();
                }
            }
        }
        return instance;
    }

    private ExitLanDialogAssist() {
    }

    /**
     * The activity is used only to build the dialog on the first call. toShow runs only when the
     * dialog is not already showing, so repeated step reports update it in place.
     */
    public void setExitStep(BaseActivity activity, ExitStep step) {
        if (mLanProgressDialog == null) {
            mLanProgressDialog = new LanProgressDialog(activity);
        }
        setStep(step);
        if (mLanProgressDialog.isShowing()) {
            return;
        }
        mLanProgressDialog.toShow();
    }

    /**
     * Dropping the reference makes the next setExitStep build a new dialog. Step callbacks already
     * posted stay on the handler, and a step that fires while no dialog is held does nothing.
     */
    public void dismissDialog() {
        if (mLanProgressDialog != null && mLanProgressDialog.isShowing()) {
            mLanProgressDialog.dismiss();
        }
        mLanProgressDialog = null;
    }

    /**
     * Shared by the step delays below. Example: THREE reported 500 ms after ONE waits 1500 ms;
     * reported 2500 ms after it, it runs at once.
     */
    private long showTimeStep1;

    private void setStep(ExitStep step) {
        long currentTimeMillis = System.currentTimeMillis();
        switch (step) {
            case ONE:
                showTimeStep1 = System.currentTimeMillis();
                runnableStep1.run();
                break;
            case TWO:
                long showTime = currentTimeMillis - showTimeStep1;
                long delayTime = showTime > EVERY_STEP_SHOW_TIME ? 0 : EVERY_STEP_SHOW_TIME - showTime;
                Utils.sHandler.postDelayed(runnableStep2, delayTime);
                break;
            case THREE:
                showTime = currentTimeMillis - showTimeStep1;
                delayTime = showTime > EVERY_STEP_SHOW_TIME * 2 ? 0 : EVERY_STEP_SHOW_TIME * 2 - showTime;
                Utils.sHandler.postDelayed(runnableStep3, delayTime);
                break;
        }
    }

    private Runnable runnableStep1 = () -> {
        if (mLanProgressDialog != null) {
            mLanProgressDialog.setAutoAnim(true)
                    .setText("1", "检测校内环境")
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
                    .setText("3", "关闭校内模式")
                    .setCircleColor(0xFF108EE9)
                    .setCircleImg(R.drawable.schoolmode_enter_lan);
        }
    };

}
