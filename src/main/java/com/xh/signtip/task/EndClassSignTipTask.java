/*
 * Drives an end-of-class sign-out prompt. init starts a countdown to class end. Once the reported
 * remaining time is at or below LAST_TIME, and the business layer has allowed it through
 * setCanShowBtn, a floating sign button is posted to the main handler and refreshed on each tick.
 * In the air-class variant, a tip dialog pops when the countdown lands on
 * autoTipEndClassDialogTime, and a tap asks for confirmation; otherwise a tap signs out directly.
 * Signing out, the button timing out and a disallowed state all go through clearAll, which hides
 * the button, drops pending posts and stops the timer.
 */
package com.xh.signtip.task;

import android.util.Log;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.xh.signtip.SignConfig;
import com.xh.signtip.layout.BaseSignFloatLayout;
import com.xh.signtip.layout.SignFloatLayoutAirClass;
import com.xh.signtip.layout.SignFloatLayoutCommon;

import frame.utils.MLog;

/**
 * @Description: 下课前签退提醒模块
 */
public class EndClassSignTipTask {
    private static final String TAG = "EndClassSignTipTask";
    private static String PARENT_TAG = SignConfig.PARENT_TAG;
    private RemainTimerTask mSignTimerTask;

    /**
     * 是否能显示下课签到的控件
     */
    private boolean canShowBtn;
    /**
     * 显示签退按钮
     */
    private BaseSignFloatLayout signFloatLayout;
    /**
     * Compared directly with the remainTime each tick reports; at or below this value the reminder
     * window is open.
     */
    public static final int LAST_TIME = 8 * 60; // 上课结束前几分钟显示按钮
    // 3分钟自动弹出提示签退的提示dialog回调
    private long autoTipEndClassDialogTime = 3 * 60;
    // 显示签退时间
    private long setTime;

    private boolean airCloudApp;
    private long remainTime;

    //上课签到监听回调
    private OnEndClassSignTipListener onEndClassSignTipListener;
    /**
     * Reads the app variant once and replaces any running countdown; a non-positive endRemainTime
     * stops the old timer and starts no new one.
     */
    public void init(long endRemainTime,OnEndClassSignTipListener onEndClassSignTipListener){
        this.airCloudApp = RoleJudgmentHelper.getInstance().isLianYunKeApp();
        this.onEndClassSignTipListener = onEndClassSignTipListener;
        setEndSignTime(endRemainTime);
    }
    /**
     * 业务层设置是否能显示下课签到的控件
     * @param canShowBtn 是否能显示下课签到的控件
     */
    public void setCanShowBtn(boolean canShowBtn) {
        this.canShowBtn = canShowBtn;
        // remainTime is the last ticked value and starts at 0, so disabling before the first tick,
        // or inside the window, tears everything down; disabling earlier in the countdown only
        // records the flag.
        if (!canShowBtn && remainTime <= LAST_TIME) {
            clearAll();
        }
    }

    /**
     * Can be called more than once, since each step tolerates state that is already null.
     */
    public void clearAll() {
        hideSignButton();
        if(mSignTimerTask!=null){
            mSignTimerTask.clearAll();
        }
        mSignTimerTask = null;
    }


    private void setEndSignTime(long endRemainTime) {
        MLog.d(PARENT_TAG, TAG, "setEndSignTime: endRemainTime = " + endRemainTime);
        if (mSignTimerTask != null) {
            mSignTimerTask.clearAll();
        }
        if (endRemainTime > 0) {
            // Each tick records remainTime for setCanShowBtn, then acts only inside the window.
            mSignTimerTask = new RemainTimerTask(endRemainTime,remainTime -> {
                this.remainTime = remainTime;
                LLog.d(TAG, "setEndSignTime: remainTime = " + remainTime);
                if (remainTime <= LAST_TIME) {
                    if (canShowBtn) {// 显示签退按钮
                        // Equality means the dialog is shown only on a tick that lands exactly on
                        // 3*60; a countdown that skips that value never shows it.
                        if (remainTime == autoTipEndClassDialogTime && airCloudApp) {
                            Utils.sHandler.post(showTipRunnable);
                        }
                        // setTime carries this tick's value to showSignTimeRunnable, which runs
                        // later on the handler.
                        setTime = remainTime;
                        Utils.sHandler.post(showSignTimeRunnable);
                    } else {
                        // Stops the countdown so no more ticks arrive once the window is reached
                        // without permission.
                        clearAll();
                        MLog.d(PARENT_TAG, TAG, "setEndSignTime: 下课提醒时刻到了，但不能提醒，直接取消定时器");
                    }
                }
            });
        }
    }


    private Runnable showSignTimeRunnable = () -> {
        Log.d(TAG, "setEndSignTime: start showSignButton");
        // The button is created on the first post inside the window, or again if the existing
        // layout reports it is not initialised; later posts only update the shown time.
        if (signFloatLayout == null || !signFloatLayout.isInit()) {
            showSignButton();
        }
        signFloatLayout.setRemainTime(setTime);
    };
    private Runnable showTipRunnable = () -> showTipDialog(false);

    /**
     * 显示弹框
     *
     * @param isClick 是否点击的
     */
    private void showTipDialog(boolean isClick) {
        MLog.d(PARENT_TAG, TAG, "显示弹框isClick=" + isClick);
        // Dismisses any current dialog before reconfiguring the shared helper instance.
        CommonDialogHelper.getInstance().dissmissDialog();
        CommonDialogHelper commonDialogHelper = CommonDialogHelper.getInstance()
                .setFirstButtonText("<font color='#22A565'>签到下课</font>")
                .setSecButtonText("再讲一会儿");
        // A tap-triggered dialog asks for confirmation with an empty title, while the automatic
        // one announces the end of class under a title.
        if (isClick) {
            commonDialogHelper.setContentSize(24);
            commonDialogHelper.setTitle("");
            commonDialogHelper.setMsgContent("<font color='#3A3A3A'>结束签到后将无法<br/>继续上课</font>");
        } else {
            commonDialogHelper.setContentSize(20);
            commonDialogHelper.setTitleSize(24);
            commonDialogHelper.setTitle("<font color='#606060'>下课时间到</font>");
            commonDialogHelper.setMsgContent("<font color='#9D9D9D'>3分钟后将自动进入结束反馈</font>");
        }
        commonDialogHelper.setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
                MLog.d(PARENT_TAG, TAG, "点击了签到下课");
                startDoSign();
            }

            @Override
            public void secButtonClick() {
                // Only logs, so the countdown and the button stay as they are.
                MLog.d(PARENT_TAG, TAG, "点击了再讲一会");

            }
        }).show(true);
    }


    private void startDoSign(){
        // Clearing first means the button and timer are already gone when doSign runs.
        clearAll();
        if(onEndClassSignTipListener!=null){
            onEndClassSignTipListener.doSign();
        }
    }

    /**
     * 显示签退按钮
     */
    private void showSignButton() {
        // Any earlier layout is torn down first, and its pending posts are removed with it.
        hideSignButton();
        BaseSignFloatLayout.OnSignFloatListener onSignFloatListener = new BaseSignFloatLayout.OnSignFloatListener() {
            @Override
            public void onClick() {
                MLog.d(PARENT_TAG, TAG, "onClick: 点击开启点到啦");
                // 是否是连云课
                if (airCloudApp) {
                    showTipDialog(true);
                } else {
                    startDoSign();
                }
            }

            @Override
            public void onTimeOut() {
                MLog.d(PARENT_TAG, TAG, "onClick: 点到自动结束啦");
                startDoSign();
            }

        };

        if (airCloudApp) {
            signFloatLayout = new SignFloatLayoutAirClass(onSignFloatListener);
        } else {
            signFloatLayout = new SignFloatLayoutCommon(onSignFloatListener);
        }
        signFloatLayout.show();
    }


    private void hideSignButton() {
        if (signFloatLayout != null) {
            signFloatLayout.hide();
            signFloatLayout.clearAll();
        }
        signFloatLayout = null;
        // Removing queued posts stops a pending runnable from recreating the button after it has
        // been hidden.
        Utils.sHandler.removeCallbacks(showSignTimeRunnable);
        Utils.sHandler.removeCallbacks(showTipRunnable);
    }



    public interface OnEndClassSignTipListener{
        void doSign();
    }
}
