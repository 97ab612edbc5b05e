/*
 * Shows a non-cancelable sign-in prompt with a ten-second countdown and routes its button presses
 * and the timeout to an OnSignTipListener. showSignDialog stores the bean, classroom id and
 * listener, asks a PageChangeHelper to show the page, and starts a Timer. The helper's listener
 * creates the dialog in showPage and dismisses it in hidePage. The Timer thread counts remainTime
 * down and posts each value to Utils.sHandler, which updates the dialog's two digits and reports
 * the timeout at zero; clearAll cancels the timer, clears the helper and drops the dialog.
 */
package com.xh.signtip.task;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.signtip.SignConfig;
import com.xh.signtip.bean.TipSignBean;

import frame.activity.PageChangeHelper;
import frame.utils.MLog;

import java.util.Timer;
import java.util.TimerTask;

public class ShowSignTipTask {
    private static final String TAG = "ShowSignTipTask";
    public static final int REMAIN_TIME_TIP = 10; // 提醒显示的总时间 秒
    private static String PARENT_TAG = SignConfig.PARENT_TAG;

    private PageChangeHelper mPageChangeHelper;
    private SignTipDialog mSignTipDialog;
    private Timer mTimer;

    private long remainTime;
    private TipSignBean mTipSignBean;
    private String classroomId;
    private OnSignTipListener onSignTipListener;

    public void showSignDialog(BaseActivity baseActivity, String classroomId, TipSignBean tipSignBean, OnSignTipListener onSignTipListener) {
        mTipSignBean = tipSignBean;
        this.classroomId = classroomId;
        this.onSignTipListener = onSignTipListener;
        // The helper and its listener are built once per instance and reused for later prompts;
        // clearAll clears the helper but keeps the reference.
        if (mPageChangeHelper == null) {
            mPageChangeHelper = new PageChangeHelper(baseActivity.getApplication(), "签到提醒");
            mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        }
        // Reset before doFrame, so a repeated prompt starts again from 10 instead of continuing
        // the previous count.
        remainTime = REMAIN_TIME_TIP;
        // 想显示
        mPageChangeHelper.showPage(baseActivity);
        doFrame();
    }

    /**
     * Setting classDoing on the bean changes which branch setTextInfo takes. An open dialog is
     * relabelled at once; otherwise the next realToShow uses the new value.
     */
    public void updateClassroomId(String classroomId, boolean hasClass) {
        this.classroomId = classroomId;
        if (mTipSignBean != null) {
            mTipSignBean.setClassDoing(hasClass);
        }
        if (mSignTipDialog != null && mTipSignBean != null) {
            setTextInfo(mSignTipDialog);
        }
    }

    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {

        @Override
        public void showPage(BaseActivity baseActivity) {
            super.showPage(baseActivity);
            realToShow(baseActivity);
        }

        @Override
        public void hidePage() {
            super.hidePage();
            realToDismiss();
        }
    };

    /**
     * Any dialog still open is dismissed before a new one is created for the given activity, so
     * the old one does not remain on screen behind it.
     */
    private void realToShow(BaseActivity act) {
        if (mSignTipDialog != null && mSignTipDialog.isShowing()) {
            mSignTipDialog.dismiss();
        }
        mSignTipDialog = new SignTipDialog(act);
        setTextInfo(mSignTipDialog);
        mSignTipDialog.toShow();
    }

    /**
     * Picks labels from the bean. The same classroom id as the current one gives "当前课堂" with
     * "立即签到". A different classroom on the student client with a class in progress gives the
     * classroom name, "立即进入" and a "延迟1分钟" cancel button. Any other case gives the name with
     * "立即签到进入" and no cancel. mTipSignBean must be non-null.
     */
    private void setTextInfo(SignTipDialog mSignTipDialog) {
        String title = null, confirm = null, cancel = null;
        // TextUtils.equals treats two nulls as equal, so a null classroomId matches a bean whose
        // classroom id is also null.
        if (TextUtils.equals(mTipSignBean.getClassroomId(), classroomId)) {
            title = "当前课堂";
            confirm = "立即签到";
        } else {
            if (!RoleJudgmentHelper.getInstance().isTeacherClient() && mTipSignBean.isClassDoing()) {
                //有课且是学生端
                title = mTipSignBean.getClassroomName();
                confirm = "立即进入";
                cancel = "延迟1分钟";
            } else {
                title = mTipSignBean.getClassroomName();
                confirm = "立即签到进入";

            }
        }
        mSignTipDialog.setInfo(title, confirm, cancel);
    }

    private void realToDismiss() {
        if (mSignTipDialog != null && mSignTipDialog.isShowing()) {
            mSignTipDialog.dismiss();
        }
    }

    public void clearAll() {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;

        if (mSignTipDialog != null && mSignTipDialog.isShowing()) {
            mSignTipDialog.dismiss();
        }
        mSignTipDialog = null;
    }

    /**
     * The buttons read the outer listener and bean when clicked, so a later showSignDialog with
     * new values changes what an already open dialog reports.
     */
    class SignTipDialog extends BaseDialog {

        private TextView tvTitle;
        private TextView tvText;
        private TextView tvTimeTen;
        private TextView tvTimeZero;
        private TextView tvConfirm;
        private TextView tvCancel;
        private View line2;

        public SignTipDialog(BaseActivity act) {
            super(act);
            setContentView(R.layout.xhprovider_sign_tip_dialog);
            findView();
            initListener();
            initConfig();
        }

        public void setInfo(String title, String confirm, String cancel) {
            tvTitle.setText(title);
            tvConfirm.setText(confirm);
            // A null or empty cancel label hides both the cancel button and its divider line.
            if (!TextUtils.isEmpty(cancel)) {
                tvCancel.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                tvCancel.setText(cancel);
            } else {
                tvCancel.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        }

        /**
         * Receives the tens digit and the units digit of the remaining seconds as separate
         * strings.
         */
        public void setTime(String ten, String zero) {
            tvTimeTen.setText(ten);
            tvTimeZero.setText(zero);
        }

        private void findView() {
            tvTitle = findViewById(R.id.tv_title);
            tvText = findViewById(R.id.tv_text);
            tvTimeTen = findViewById(R.id.tv_time_ten);
            tvTimeZero = findViewById(R.id.tv_time_zero);
            tvConfirm = findViewById(R.id.tv_confirm);
            tvCancel = findViewById(R.id.tv_cancel);
            line2 = findViewById(R.id.view_line2);
        }

        private void initListener() {
            tvCancel.setOnClickListener(v -> {
                // Quick repeated taps are filtered out before the listener callback, but the
                // tracking call below still runs on every tap.
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    if (onSignTipListener != null) {
                        onSignTipListener.onDelay(mTipSignBean);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            tvConfirm.setOnClickListener(v -> {
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    if (onSignTipListener != null) {
                        onSignTipListener.onConfirm(mTipSignBean);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        private void initConfig() {
            // setCancelable(false) stops touches outside and the back key from dismissing it
            // through the standard Dialog path, so the dismiss calls in this class close the
            // prompt.
            setCancelable(false);
            setBackAble(false);
        }

    }

    /**
     * Restarts the countdown; an earlier Timer is cancelled so two tasks never decrement
     * remainTime together. The task runs at once and then every second on the Timer's own thread.
     * From 10, the first tick shows 0 and 9, and the tenth tick, about nine seconds later, shows 0
     * and 0 and calls onTimeout once.
     */
    private void doFrame() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Once the count reaches zero each tick returns at once. The Timer itself keeps
                // running until clearAll or the next doFrame cancels it.
                if (remainTime <= 0) {
                    return;
                }
                LLog.d(TAG, "doFrame: ========== ");
                remainTime -= 1;
                // The value is copied into a local so the posted code sees this tick's number even
                // if the Timer thread decrements again before it runs.
                long time = remainTime;
                // Dialog updates and the listener call run on the handler's thread, not on the
                // Timer thread.
                Utils.sHandler.post(() -> {
                    long ten = time / 10;
                    long zero = time % 10;
                    if (mSignTipDialog != null) {
                        mSignTipDialog.setTime(String.valueOf(ten), String.valueOf(zero));
                    }
                    if (time <= 0 && onSignTipListener != null) {
                        onSignTipListener.onTimeout(mTipSignBean);
                    }
                });

                LLog.d(TAG, "doFrame: remainTime = " + remainTime);
            }
        };
        mTimer.schedule(timerTask, 0,1000);
        MLog.d(PARENT_TAG, TAG, "doFrame: remainTime = " + remainTime);
    }

    public interface OnSignTipListener {
        void onConfirm(TipSignBean selectBean);
        void onDelay(TipSignBean selectBean);
        void onTimeout(TipSignBean selectBean);
        default void onShow(){}
    }
}
