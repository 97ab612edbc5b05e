/*
 * Builds the hand-raise button of the hover bar. A click that passes the quick-click,
 * interaction-intercept and lock checks asks StuTutorHandsUpHelper to change status and then
 * disables the button for a ten-second cooldown. isProgress marks that cooldown: while it is set,
 * teaSetEnable only records the teacher's choice, and mHandsUpRunnable or clearAll applies it
 * later. isValid combines the sync, comment-sync, playback, permission and assistant flags, and
 * init sets up the layout, icon and click listener during construction.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtnstu.view.KeepImageView;
import com.xh.hoverbtnstu.view.base.BaseBtnView;
import com.xh.smartclassstu.R;

public class HandsBtnView extends BaseBtnView {
    private final static String TAG = "HandsBtnView";

    private boolean isSync;
    private boolean isPlaying = true;
    /**
     * Starts true, so with the other defaults isValid already returns true before any setter runs.
     */
    private boolean isSynComment = true;
    private boolean hasPermission = true;
    private int height;
    /**
     * When true, isValid returns false whatever the other flags are.
     */
    private boolean isAssistant = false;
    private KeepImageView mKeepImageView;
    private BtnStatus mBtnStatus;
    /**
     * Last value given to teaSetEnable; the button returns to it when a cooldown ends.
     */
    private boolean isTeaSetEnable = true;
    /**
     * True from an accepted click until mHandsUpRunnable runs or clearAll cancels the cooldown.
     */
    private boolean isProgress;

    public HandsBtnView(Context context) {
        super(context);
        init(context);
    }

    public HandsBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HandsBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setPlaying(boolean playing) {
        LLog.d(TAG, "setPlaying: isPlaying: " + playing);
        isPlaying = playing;
    }

    public void setAssistant(boolean assistant) {
        LLog.d(TAG, "setAssistant: isAssistant: " + assistant);
        isAssistant = assistant;
    }

    public void setSynComment(boolean synComment) {
        isSynComment = synComment;
    }

    @Override
    public void setStatus(BtnStatus status) {
        mBtnStatus = status;
    }

    @Override
    public BtnStatus getStatus() {
        return mBtnStatus;
    }

    @Override
    public void init(Context context) {
        // Must come before the layout params below, which read height through getItemHeight.
        height = (int) context.getResources().getDimension(R.dimen.dp_58);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getItemHeight(context)));
        mKeepImageView = genContentView(context);
        addView(mKeepImageView);

        initListener();
    }

    public void setHasPermission(boolean hasPermission) {
        LLog.d(TAG, "setHasPermission: hasPermission: " + hasPermission);
        this.hasPermission = hasPermission;
    }

    @Override
    public void clearAll() {
        // Drops a pending re-enable. A running cooldown ends here and the teacher's setting is
        // applied again.
        XHApplication.mMainHandler.removeCallbacks(mHandsUpRunnable);
        if (isProgress) {
            isProgress = false;
            setEnable(isTeaSetEnable);
        }
    }

    @Override
    public boolean isValid() {
        // Example: with isSync false and isSynComment true, and the button playing, permitted and
        // not an assistant, this returns true; setAssistant(true) alone turns it false.
        return (isSync || isSynComment) && isPlaying && hasPermission && !isAssistant;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void teaSetEnable(boolean enable) {
        isTeaSetEnable = enable;
        // During a cooldown the button stays disabled, and the stored value is applied when
        // mHandsUpRunnable or clearAll ends the cooldown.
        if (!isProgress) {
            setEnable(isTeaSetEnable);
        }
    }

    @Override
    public void setValue(float value) {
        mKeepImageView.setTargetValue(value);
    }

    private KeepImageView genContentView(Context context) {
        int contentWidth = (int) context.getResources().getDimension(R.dimen.dp_70);
        int contentHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        // Uses the same resource as contentHeight, so the wrapper is sized to the icon.
        int progressHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(contentWidth, progressHeight);
        RelativeLayout.LayoutParams contentViewFrameLayout =
                new RelativeLayout.LayoutParams(contentWidth, contentHeight);
        contentViewFrameLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(contentViewFrameLayout);

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(contentWidth, contentHeight);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.hoverbtns_icon_hands);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public void setIsLast(boolean isLast) {

    }

    @Override
    public int getLeft(Context context) {
        return 0;
    }

    private void initListener() {
        setOnClickListener(view -> {
            // A rapid repeat click skips all the checks below but still reaches the tracking call
            // at the end.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                HLog.d(TAG, "点击举手");
                // Each early return makes its own tracking call first, so every click is tracked
                // exactly once on every path.
                if (SuperRoleConfig.isInterceptInteractive(false)) {
                    HLog.d(TAG, "超级学生，不能举手");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // A hand can only be raised while SynHeadBar reports locked. Otherwise a short
                // toast is shown and neither the status nor the button changes.
                if (!SynHeadBar.isLock()) {
                    ToastUtils.showShort("解锁中，不能举手");
                    HLog.d(TAG, "解锁中，不能举手");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                StuTutorHandsUpHelper.getInstance().doChangedStatus(1);
                // Disabling the button before posting the runnable blocks a second raise during
                // the cooldown. setEnabled is called directly, so isTeaSetEnable keeps the
                // teacher's value.
                setEnabled(false);
                isProgress = true;
                // 10 * 1000 ms is ten seconds on the main handler. clearAll removes this same
                // runnable to end the cooldown early.
                XHApplication.mMainHandler.postDelayed(mHandsUpRunnable, 10 * 1000);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Ends the cooldown but re-enables only if the teacher allows it. For example,
     * teaSetEnable(false) at second 3 leaves the button disabled at second 10.
     */
    private Runnable mHandsUpRunnable = new Runnable() {
        @Override
        public void run() {
            isProgress = false;
            if (isTeaSetEnable) {
                setEnabled(true);
            }
        }
    };

    @Override
    public void setShowArray(int count, boolean canShow) {

    }

    @Override
    public String getDescribe() {
        return "举手";
    }
}
