/*
 * Shows a small non-focusable dialog whose button counts down from three and dismisses the dialog
 * when the count reaches zero, or at once when tapped. initView starts the countdown by queueing
 * message 0 one second ahead and showing the starting count. Each message decrements the shared
 * countDownTime and then either dismisses or relabels and queues the next tick. onDestroy drops
 * any queued tick, and the layout and size chosen depend on RoleJudgmentHelper's isYunKeTangApp
 * check.
 */
package com.xh.explain.stu.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.Utils;
import com.xh.explain_module.R;

public class BeginToExplainDialog extends BaseDialogFragment {
    protected View mRootView;
    private TextView mTextView;
    /**
     * Seconds left on the button; only the handler decrements it, so a tap that dismisses early
     * leaves it unchanged.
     */
    private int countDownTime = 3;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 counts as a tick. Trace: 3 is shown at start; after 1 s it becomes 2
            // (relabel and requeue), after 2 s 1, and after 3 s it reaches 0 and the dialog is
            // dismissed, so no further tick is queued.
            if(msg.what==0){
                countDownTime--;
                if (countDownTime==0){
                    hideDialog();
                }else {
                    setCountDownText(countDownTime);
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view must exist before initView runs, because initView looks up the button
        // inside it.
        mRootView = inflater.inflate(getRootViewLayout(), container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        Window window  = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // With FLAG_NOT_FOCUSABLE the dialog window takes no key focus, so input keeps going
            // to the screen behind while the hint is shown.
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(lp);
        }
    }

    @Override
    protected void netWorkChange(boolean networkType, int continuingCount) {

    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(RoleJudgmentHelper.getInstance().isYunKeTangApp() ? R.dimen.dp_328 : R.dimen.dp_320);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(RoleJudgmentHelper.getInstance().isYunKeTangApp() ? R.dimen.dp_247 : R.dimen.dp_400);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getRootViewLayout() {
        return RoleJudgmentHelper.getInstance().isYunKeTangApp() ? R.layout.tutor_dialog_speak_hint : R.layout.dialog_begin_to_explain;
    }

    @Override
    protected void initView() {
        mTextView = mRootView.findViewById(R.id.tv_got_it);
        mTextView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The first tick is queued one second out, so the starting count stays visible for a full
        // second.
        mHandler.sendEmptyMessageDelayed(0, 1000);
        setCountDownText(countDownTime);
    }

    private void setCountDownText(long countDown) {
        mTextView.setText("知道了 "+countDown);
    }

    public void hideDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so the handler cannot relabel or dismiss a fragment that is
        // already destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
