/*
 * Shows a centered dialog with a confirm image button and an image that spins one full turn per
 * second while the dialog is resumed. The spin is built lazily in onResume, its play time is saved
 * in onPause and restored on the next onResume, and the animator is dropped on dismiss so a fresh
 * one is built for the next showing. A confirm click dismisses the dialog and notifies the
 * registered observer at most once. That guard is isClick, which onDismiss and
 * setRemindSynchronousObserver reset. A "student_close_fragmentdialog" message also closes the
 * dialog.
 */
package com.xh.stu.weiget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.OneDrawableUnits;

public class RemindSynchronousDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView mImageView;
    private ImageView mCenterDynamicIv;

    /**
     * Set on the first confirm click so repeat taps before dismissal neither dismiss again nor
     * call the observer a second time.
     */
    private boolean isClick = false;

    //旋转标记
    private long mCurrentPlayTime;
    private ObjectAnimator mObjectAnimator;

    private RemindSynchronousObserver mRemindSynchronousObserver;
    //确认按钮状态时间回调监听
    public void setRemindSynchronousObserver(RemindSynchronousObserver mRemindSynchronousObserver) {
        // Resetting here lets an instance reused with a new observer accept a confirm click again.
        isClick = false;
        this.mRemindSynchronousObserver = mRemindSynchronousObserver;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isClick = false;
        // 清理掉之前的动画
        if (mCenterDynamicIv != null) {
            mCenterDynamicIv.clearAnimation();
        }
        // Dropping the animator makes startAnimator build a new one on the next onResume.
        mObjectAnimator = null;
        super.onDismiss(dialog);
    }


    @Override
    public void onResume() {
        super.onResume();
        startAnimator();
    }

    /**
     * 启动 rotation 动画
     */
    private void startAnimator() {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(mCenterDynamicIv, "rotation", 0f, 360.0f);
            mObjectAnimator.setInterpolator(new LinearInterpolator());//不停顿
            mObjectAnimator.setRepeatMode(ValueAnimator.RESTART); //设置动画重复模式：循环
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画循环次数
            mObjectAnimator.setDuration(1000);
        }
        // Resumes from the time saved in onPause, which is 0 on first show; for example, a saved
        // 2350 ms lies 350 ms into a 1000 ms turn, so the image restarts at 126 degrees.
        mObjectAnimator.setCurrentPlayTime(mCurrentPlayTime);
        mObjectAnimator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mObjectAnimator != null) {
            // Read before pausing so onResume can restart from this point.
            mCurrentPlayTime = mObjectAnimator.getCurrentPlayTime();
            mObjectAnimator.pause();
        }
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {

    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_remind_synchronous_dialog;
    }

    @Override
    protected void initView() {
        mImageView = (ImageView) generateFindViewById(R.id.btn_remind_synchronous_go);
        mImageView.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.dialog_synchronous_btn));
        mCenterDynamicIv = (ImageView) generateFindViewById(R.id.syn_center_dynamic_iv);
        mImageView.setOnClickListener(this);
    }


    @Override
    public void onMsgEvent(String type, Object data) {
        super.onMsgEvent(type, data);
        // type must be non-null, since equals is called on it.
        if (type.equals("student_close_fragmentdialog")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == mImageView){
            if (isClick) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            isClick = true;
            // Dismisses before notifying, so the observer runs with the dismissal already
            // requested.
            dismissAllowingStateLoss();
            if (null != mRemindSynchronousObserver) {
                mRemindSynchronousObserver.onConfirmClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface RemindSynchronousObserver {
        void onConfirmClick();
    }
}
