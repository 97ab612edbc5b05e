/*
 * Tracks elapsed class time and, once the class-end time is reached, drives the end-of-class flow.
 * The constructor starts a ForwardTimerTask whose ticks are posted to Utils.sHandler and reported
 * through OnClassAlreadyListener.doTimeFrame. On reaching maxClassTime, a 10 s RemainTimerTask
 * countdown starts and an OverTimeDialog is shown through a PageChangeHelper; when the countdown
 * hits zero or the dialog is clicked, doEndSign clears everything and reports doEndSign.
 * dialogType is the shared state that tells mBasePageChangeListener which dialog to build, so it
 * must be set before showPage is called.
 */
package com.xh.signtip.task;

import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.signtip.SignConfig;
import com.xh.signtip.dialog.OverTimeDialog;

import frame.activity.PageChangeHelper;
import frame.utils.MLog;
import frame.utils.UuidUtil;

public class ClassAlreadyTask {

    private static final String TAG = "ClassAlreadyTask";
    //是更新定时器时间还是结束弹窗显示并倒计时
    public interface OnClassAlreadyListener {
        /**
         * isUpdate is true while class is still running and false on the tick that reaches the end
         * time.
         */
        void doTimeFrame(boolean isUpdate, long l);
        /**
         * isAuto is true when the countdown or the end dialog ends class, and false when the
         * confirm dialog does.
         */
        void doEndSign(String uuid, boolean isAuto);
    }
    private static String PARENT_TAG = SignConfig.PARENT_TAG;

    private static final int LAST_TIP_TIME = 10;//尾弹 s

    /**
     * Values of dialogType, read by mBasePageChangeListener.showPage to choose which dialog to
     * build.
     */
    private static final int DIALOG_DISMISS = -1;
    private static final int DIALOG_END    = 2;
    private static final int DIALOG_CONFIRM_TIP    = 3;


    private OnClassAlreadyListener mClassAlreadyListener;

    private ForwardTimerTask mAlreadyTimerTask;
    private OverTimeDialog mEndDialog;//下课尾弹
    private RemainTimerTask mEndTipDialogTask;//下课尾弹定时器

    private ConfirmDialog mClickConfirmDialog;//点击确认下课弹窗
    private PageChangeHelper mPageChangeHelper;
    //正常下课时间
    private int maxClassTime = 10790;
    /**
     * Limit past which a late load no longer shows the end dialog; the constructor sets it to
     * maxClassTime + 300 when a class time is given.
     */
    private int maxWithDelayClassTime = 11100;//延时后的下课时间
    private int dialogType = DIALOG_DISMISS;
    /**
     * Set by doEndSign so that timer ticks already posted to the handler do nothing afterwards.
     */
    private boolean isEndSign;
    public ClassAlreadyTask(long loadTime, int curClassTime, OnClassAlreadyListener listener){
        // A zero curClassTime keeps the defaults of 10790 and 11100; for example, 2700 gives 2700
        // and 3000.
        if(curClassTime != 0){
            maxClassTime = curClassTime;
            maxWithDelayClassTime = maxClassTime + 300;
        }
        mClassAlreadyListener = listener;
        startAlreadyTimer(loadTime);// 开始计时
    }

    /**
     * Sets dialogType before creating the helper so that its showPage callback builds the confirm
     * dialog.
     */
    public void showClickConfirmDialog(BaseActivity baseActivity){
        MLog.d(PARENT_TAG, TAG, "showClickConfirmDialog: ");
        dialogType = DIALOG_CONFIRM_TIP;
        clearPageListener();
        mPageChangeHelper = new PageChangeHelper(AppManager.getAppManager().currentActivity().getApplication(),
                "下课点击确认2");
        mPageChangeHelper.setPageChangeListener(mBasePageChangeListener);
        mPageChangeHelper.showPage(baseActivity);
    }

    /**
     * 是否正在计时
     */
    public boolean isTimerDoing(){
        return mAlreadyTimerTask != null && mAlreadyTimerTask.isTimerDoing();
    }

    /**
     * The listener is nulled first so callbacks already posted to the handler find it null and
     * report nothing.
     */
    public void clearAll(){
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        mClassAlreadyListener = null;
        dialogType = DIALOG_DISMISS;
        clearAllTimer();
        clearPageListener();
        dismissAllDialog();
    }

    private void startAlreadyTimer(long loadTime) {
        isEndSign = false;
        if(mAlreadyTimerTask != null){
            mAlreadyTimerTask.clearAll();
        }
        //已经结束 或过点，显示结束框
        if(loadTime >= maxClassTime){
            if(loadTime < maxWithDelayClassTime){
                toShowEndDialog();
                mClassAlreadyListener.doTimeFrame(false, loadTime);
            }
            return;
        }
        // Each tick is moved onto Utils.sHandler, so the checks and listener calls below run on
        // that handler's thread.
        mAlreadyTimerTask = new ForwardTimerTask(loadTime, maxClassTime, elapsedTime ->
            Utils.sHandler.post(() -> {
                if (mClassAlreadyListener != null && !isEndSign) {
                    // With maxClassTime 2700, elapsed 2699 reports an update, and 2700 starts the
                    // end countdown and reports false.
                    if (elapsedTime >= maxClassTime) {
                        MLog.d(PARENT_TAG, TAG, "startAlreadyTimer: 到点时间：" + elapsedTime);
                        toShowEndDialog();
                        mClassAlreadyListener.doTimeFrame(false, elapsedTime);
                    } else {
                        mClassAlreadyListener.doTimeFrame(true, elapsedTime);
                    }
                }
            }
        ));
    }

    private void toShowEndDialog() {
        // In the simple app no end dialog or countdown is started, so doEndSign is never called
        // from here.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        MLog.d(PARENT_TAG, TAG, "toShowEndDialog: ");
        clearPageListener();
        dialogType = DIALOG_END;
        mPageChangeHelper = new PageChangeHelper(AppManager.getAppManager().currentActivity().getApplication(),
                "下课10s倒计时");
        mPageChangeHelper.setPageChangeListener(mBasePageChangeListener);
        // Clamps negative remaining time to zero so the dialog never shows a negative value and
        // the zero check below still fires.
        mEndTipDialogTask = new RemainTimerTask(LAST_TIP_TIME, aLong -> {
            if (aLong < 0) {
                aLong = 0L;
            }
            final long finalTime = aLong;
            Utils.sHandler.post(() -> {
                if(mEndDialog != null){
                    mEndDialog.refreshTime(finalTime);
                }
                // Reaching zero ends class automatically, as if the end dialog had been clicked.
                if(finalTime <= 0){
                    //倒计时结束
                    doEndSign();
                }
            });
        });
        // The countdown is created before this call, because showEndDialog reads its remaining
        // time.
        mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
    }

    private void showConfirmDialog(BaseActivity baseActivity) {
        MLog.d(PARENT_TAG, TAG, "showConfirmDialog: ");
        mClickConfirmDialog = new ConfirmDialog(baseActivity);
        if(RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            mClickConfirmDialog.setTitle("将进入下课");
        }else{
            mClickConfirmDialog.setTitle("将进入下课签退");
        }
        // Both buttons drop the page helper so the dialog is not rebuilt; only confirm reports an
        // end, with isAuto false.
        mClickConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... string) {
                super.onConfirm(string);
                clearPageListener();
                if (mClassAlreadyListener != null) {
                    mClassAlreadyListener.doEndSign(UuidUtil.genUUID(), false);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                clearPageListener();
            }
        });
        // Cancelable and back key are off, so the dialog closes only through its two buttons.
        mClickConfirmDialog.setCancelable(false);
        mClickConfirmDialog.setBackAble(false);
        mClickConfirmDialog.setConfirm("确定");
        mClickConfirmDialog.setCancel("取消");
        mClickConfirmDialog.show();
    }

    private PageChangeHelper.BasePageChangeListener mBasePageChangeListener = new PageChangeHelper.BasePageChangeListener(){

        @Override
        public void showPage(BaseActivity activity) {
            super.showPage(activity);
            switch (dialogType){
                case DIALOG_END:
                    showEndDialog(activity);
                    break;
                case DIALOG_CONFIRM_TIP:
                    showConfirmDialog(activity);
                    break;
                case DIALOG_DISMISS:
                default:
                    Log.d(TAG, "showPage: 无信息显示");
                    break;
            }
        }

        @Override
        public void hidePage() {
            super.hidePage();
            dismissAllDialog();
        }
    };

    private void showEndDialog(BaseActivity activity) {
        MLog.d(PARENT_TAG, TAG, "showEndDialog: ");
        mEndDialog = new OverTimeDialog(activity);
        // If the countdown has already run out, the dialog is created but not shown.
        long leftTime = mEndTipDialogTask.getRemainTime();
        if(leftTime <= 0){
            return;
        }
        if(mEndTipDialogTask != null){
            mEndDialog.refreshTime(leftTime);
        }
        mEndDialog.setOnClickListener(v -> {
            // A click within the quick-click window is dropped, but it is still tracked below.
            if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                doEndSign();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mEndDialog.toShow();
        Log.d(TAG, "showEndDialog: mEndDialog: "+ mEndDialog);
    }

    private void dismissAllDialog() {
        MLog.d(PARENT_TAG, TAG, "dismissAllDialog: ");
        if(mEndDialog != null && mEndDialog.isShowing()){
            mEndDialog.dismiss();
        }
        // Fields are nulled even when the dialog was not showing, so countdown ticks stop
        // refreshing a stale dialog.
        mEndDialog = null;
        if (mClickConfirmDialog != null && mClickConfirmDialog.isShowing()) {
            mClickConfirmDialog.dismiss();
        }
        mClickConfirmDialog = null;
    }

    /**
     * Both timers are cleared and nulled, so isTimerDoing returns false afterwards.
     */
    private void clearAllTimer() {
        MLog.d(PARENT_TAG, TAG, "clearAllTimer: ");
        if(mAlreadyTimerTask != null){
            mAlreadyTimerTask.clearAll();
            mAlreadyTimerTask = null;
        }
        if(mEndTipDialogTask != null){
            mEndTipDialogTask.clearAll();
            mEndTipDialogTask = null;
        }
    }

    private void clearPageListener() {
        MLog.d(PARENT_TAG, TAG, "clearPageListener: ");
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
        }
        mPageChangeHelper = null;
    }

    private void doEndSign() {
        MLog.d(PARENT_TAG, TAG, "doEndSign: ");
        // The flag is set before anything is cleared so that pending forward-timer ticks are
        // ignored.
        isEndSign = true;
        clearAllTimer();
        clearPageListener();
        dismissAllDialog();
        // Each end report carries a newly generated UUID.
        if (mClassAlreadyListener != null) {
            mClassAlreadyListener.doEndSign(UuidUtil.genUUID(), true);
        }
    }


}
