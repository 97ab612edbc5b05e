/*
 * Synchronizer panel that shows the online count as a number inside a circular progress bar whose
 * maximum is the total. During construction it inflates its layout, shows the other-students text
 * and hides the start button. Taps on the start button are forwarded to a listener unless the
 * quick-click check stops them. That listener is held in this class's own field and interface,
 * which is what onClick reads.
 */
package com.xh.stusynplayer.synchronizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.stusynplayer_module.R;

import java.util.Locale;

public class SynStuCommonLayout extends CommonSynLayout implements View.OnClickListener {
    private CircleProgressBar mCircleProgressBar;
    private TextView mStartTv;
    private TextView mOtherStuTv;

    private View mContentView;
    private int mMax;

    private OnStartViewClickListener mOnStartViewClickListener;

    public void setOnStartViewClickListener(OnStartViewClickListener mOnStartViewClickListener) {
        this.mOnStartViewClickListener = mOnStartViewClickListener;
    }

    public SynStuCommonLayout(Context context) {
        this(context, null);
    }

    public SynStuCommonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynStuCommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setMax(int max) {
        // Only the first positive max is kept: setMax(30) then setMax(40) leaves the bar at 30. A
        // max of 0 or less leaves later calls free to set it.
        if (mMax > 0) {
            return;
        }

        this.mMax = max;
        mCircleProgressBar.setMax(max);
    }

    @Override
    public void setProgress(int progress) {
        // Moves the bar without storing onlineNum, unlike setOnlineNum below.
        mCircleProgressBar.setProgress(progress);
    }

    @Override
    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
        mCircleProgressBar.setProgress(onlineNum);
    }

    private void initView() {
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.syn_stu_common_layout, this);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
        mStartTv = (TextView) findViewById(R.id.syn_common_start_tv);
        mStartTv.setOnClickListener(this);

        mOtherStuTv = (TextView) findViewById(R.id.syn_common_other_stu_tv);
        mOtherStuTv.setVisibility(View.VISIBLE);
        mStartTv.setVisibility(View.GONE);

        mContentView.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        mCircleProgressBar.setSetCenterProText(true);
        // The centre text is the raw progress without the max, so 12 of 40 shows "12".
        mCircleProgressBar.setProgressFormatter((progress, max) -> String.format(Locale.getDefault(), "%d", progress));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setStuState() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.syn_common_start_tv) {
            // A tap that the quick-click check intercepts is still tracked but does not reach the
            // listener. A tap with no listener set is only tracked.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (mOnStartViewClickListener != null) {
                mOnStartViewClickListener.onStartClick();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface OnStartViewClickListener {
        // 点击开始按钮的事件
        void onStartClick();
    }
}
