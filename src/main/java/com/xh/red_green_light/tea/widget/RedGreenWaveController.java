/*
 * Builds a side panel of green, red and remaining bars inside the given parent and keeps the bar
 * sizes, their percentage labels and a class timer in step. updateData turns counts into
 * LinearLayout weights and rounded percentages, and the count getters read those weights back.
 * Scroll callbacks from WaveScrollView snap the panel open or shut and fade the timer in or out.
 * Clicks go to a ClickListener set through setListener, and bar clicks are dropped while the chart
 * popup is open. A Handler re-posts the timer task every second until detach, clear or
 * toggleTime(false) removes it.
 */
package com.xh.red_green_light.tea.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.player.widget.ShadowDrawable;
import com.xh.red_green_light.R;
import com.xh.red_green_light.common.bean.RedGreenLightReportBean;
import com.xh.red_green_light.tea.ui.ChartPopWindow;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ViewUtil;

import java.util.List;

/**
 * 波浪的控制类
 */
public class RedGreenWaveController implements WaveScrollView.IScrollChange, View.OnClickListener, View.OnAttachStateChangeListener {

    private final TextView tvRemainView;
    private final TextView tvGreen;
    private final TextView tvRed;
    private final TextView tvTimer;
    private final TextView tvTotalCount;

    private final FrameLayout mFrameLayout;
    private final WaveScrollView waveScrollView;
    private final WaveContainer waveContainer;
    private final WaveView waveViewGreen;
    private final WaveView waveViewRed;

    private int totalCount = 1;
    private long timerStartTime;
    private final Handler timerHandler = new Handler();
    private boolean isUpClass = false;

    private boolean isOpenChart = false;

    /**
     * Only non-assistant roles get a timer click listener here. When upClass is true the timer
     * starts at once, even though its label stays hidden until showView runs.
     */
    public RedGreenWaveController(ViewGroup parent, boolean upClass, boolean isClose) {
        isUpClass = upClass;
        mFrameLayout = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_green_red, parent, false);
        waveScrollView = mFrameLayout.findViewById(R.id.wave_scroll_view);
        waveContainer = waveScrollView.findViewById(R.id.wave_container);
        tvRemainView = waveContainer.findViewById(R.id.tv_wave_top);
        tvGreen = waveContainer.findViewById(R.id.tv_green);
        tvRed = waveContainer.findViewById(R.id.tv_red);
        waveViewGreen = waveContainer.findViewById(R.id.wave_view_green);
        tvTimer = waveScrollView.findViewById(R.id.tv_count_timer);
        tvTotalCount = waveScrollView.findViewById(R.id.tv_stu_count);
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            tvTimer.setOnClickListener(this);
        }
        waveViewRed = waveContainer.findViewById(R.id.wave_view_red);

        tvRemainView.setOnClickListener(this);
        waveViewGreen.setOnClickListener(this);
        waveViewRed.setOnClickListener(this);

        ViewUtil.addView(parent, mFrameLayout, ViewUtil.ViewLevel.HIGH);
        View chartContainer = waveScrollView.getChildAt(0);
        // Deferred because showView reads the measured sizes of the panel and the parent, which
        // are zero before layout.
        waveScrollView.post(() -> {
            showView(parent, isClose, chartContainer);
        });
        // Kept invisible until showView has placed the panel, so it is not drawn first at its
        // unpositioned spot.
        chartContainer.setVisibility(View.INVISIBLE);
        HLog.d("TeaRedGreenLightManager", "waveScrollView isUpClass: " + isUpClass);
        waveScrollView.setScrollChange(this);
        waveScrollView.addOnAttachStateChangeListener(this);
        if (isUpClass) {
            resetTimer();
        }
    }

    /**
     * Retries every 500 ms while the scroll view still has zero height. The panel is centred
     * vertically: a parent 1000 px tall and a panel 400 px tall give topMargin 1000/2 - 400/2 =
     * 300. leftOffset is the scroll view width minus the right edge of the container's
     * grandparent, plus 16dp.
     */
    private void showView(ViewGroup parent, boolean isClose, View chartContainer) {
        if (waveScrollView.getHeight() == 0) {
            waveScrollView.postDelayed(() -> {
                showView(parent, isClose, chartContainer);
            }, 500);
            return;
        }
        View parent2 = (View) waveContainer.getParent().getParent();
        // The shadow corner radius is half the grandparent's width, which matches the pill shape
        // WaveContainer clips to.
        ShadowDrawable.setShadowDrawable(parent2, parent2.getWidth() / 2, Color.parseColor("#36000000"), Utils.getPixelsFromDp(8), 0, 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) waveScrollView.getLayoutParams();
        lp.topMargin = parent.getHeight() / 2 - waveScrollView.getHeight() / 2;
        int leftOffset = waveScrollView.getWidth() - parent2.getRight() + DensityUtil.dp2px(16f);
        waveScrollView.setLeftOffset(leftOffset);
        waveScrollView.setLayoutParams(lp);
        chartContainer.setVisibility(View.VISIBLE);
        // Closing waits until here because close() scrolls by the measured width.
        if (isClose) {
            close();
        }
        tvTimer.setVisibility(isUpClass ? View.VISIBLE : View.INVISIBLE);
        HLog.d("TeaRedGreenLightManager", "waveScrollView.post  isUpClass: " + isUpClass);
    }

    public void removeFromParent(){
        ViewGroup parent = (ViewGroup) waveScrollView.getParent();
        if (parent!=null){
            parent.removeView(waveScrollView);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    private ClickListener listener;


    /**
     * Clamped to at least 1 so the percentage divisions in updateData never divide by zero. The
     * bars then reset to 0 green and 0 red, so the remaining bar fills everything.
     */
    public void setTotalCount(int num) {
        this.totalCount = Math.max(1, num);
        updateData(0, 0);
    }

    /**
     * An update whose sum exceeds totalCount is ignored and the previous display stays. Negative
     * counts are raised to 0 only after that check. Percentages are rounded half up by adding 0.5
     * and truncating: 2 of 3 gives 66.67 + 0.5, which shows 67%. The three labels need not add to
     * 100, since 1, 1, 1 of 3 shows 33% each.
     */
    public void updateData(int green, int red) {
        if (green + red > totalCount) {
            return;
        }
        green = Math.max(0, green);
        red = Math.max(0, red);
        int remain =  totalCount - green - red;
        if (tvTotalCount !=null) {
            tvTotalCount.setText(totalCount + "人");
            tvRemainView.setText((int) (remain * 1.0f / (totalCount) * 100 + 0.5) + "%");
            tvGreen.setText((int) (green * 1.0f / (totalCount) * 100 + 0.5) + "%");
            tvRed.setText((int) (red * 1.0f / (totalCount) * 100 + 0.5) + "%");
        }
        // Each weight is the raw count with height 0, so the bars share the container height in
        // proportion count/totalCount. A zero count gives a zero-height bar, which WaveContainer
        // then skips.
        updateWeight(tvRemainView, remain);
        updateWeight(waveViewRed, red);
        updateWeight(waveViewGreen, green);
    }

    /**
     * No separate field holds the count; it is read back from the weight updateData last set, so
     * it reflects the last accepted update.
     */
    public int getRedCount() {
        if (waveViewRed != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) waveViewRed.getLayoutParams();
            return (int) lp.weight;
        }
        return 0;
    }

    public int getGreenCount() {
        if (waveViewGreen != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) waveViewGreen.getLayoutParams();
            return (int) lp.weight;
        }
        return 0;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void expand() {
        waveScrollView.smoothScrollTo(0);
    }

    public void close() {
        // Scrolling by the full width pushes the panel out of view; expand() scrolls back to 0.
        waveScrollView.smoothScrollTo(waveScrollView.getWidth());
    }

    private void updateWeight(View child, int count) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
        lp.weight = count;
        lp.height = 0;
        child.setLayoutParams(lp);
    }

    /**
     * Snaps after a user scroll: with width 300, a scrollX of 120 is past 100 and closes the
     * panel, while 90 expands it. Pending timer animations are cancelled first. setListener(null)
     * drops the fade-out end listener so it cannot hide the timer after it fades back in.
     */
    @Override
    public void onScrollChange() {
        if (isUpClass) tvTimer.animate().cancel();
        if (waveScrollView.getScrollX() > waveScrollView.getWidth() / 3.0f) {
            close();
            if (isUpClass) tvTimer.animate().alpha(0).setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            tvTimer.setVisibility(View.INVISIBLE);
                        }
                    });
        } else {
            expand();
            if (isUpClass) {
                tvTimer.setVisibility(View.VISIBLE);
                tvTimer.animate().alpha(1).setDuration(500).setListener(null);
            }

        }
    }

    @Override
    public void onOpenChart() {
        // Ignored while the chart popup is showing.
        if (isOpenChart) {
            return;
        }
        listener.onOpenChart();
    }

    public void setVisible(boolean visible) {
        waveScrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getVisible() {
        return waveScrollView.getVisibility() == View.VISIBLE;
    }

    private ChartPopWindow chartPopWindow;

    @Override
    public void onClick(View v) {
        // Without a listener a click is only tracked. A timer click still reaches the listener
        // while the chart is open, but bar clicks do not. Every exit path calls the tracking
        // helper.
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == tvTimer){
            listener.onTimeClick();
        }
        if (isOpenChart) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == waveViewGreen) {
            listener.onGreenClick(v);
        } else if (v == waveViewRed) {
            listener.onRedClick(v);
        } else if(v== tvRemainView){
            listener.onRemainClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stops the timer the same way a detach does.
     */
    public void clear() {
        onViewDetachedFromWindow(waveScrollView);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The frame is tinted and made clickable while the popup shows, so it takes clicks that reach
     * it. The dismiss callback undoes both changes and clears isOpenChart, which lets bar clicks
     * through again.
     */
    public void openChart(List<List<RedGreenLightReportBean>> data) {
        mFrameLayout.setBackgroundColor(Utils.getColor(R.color.color_CCFFFFFF));
        mFrameLayout.setClickable(true);
        isOpenChart = true;
        chartPopWindow = new ChartPopWindow();
        chartPopWindow.show(waveContainer, data, new ChartPopWindow.OnDimissListener() {
            @Override
            public void onDismiss() {
                isOpenChart = false;
                mFrameLayout.setBackgroundColor(Utils.getColor(R.color.color_transparent));
                mFrameLayout.setClickable(false);
                chartPopWindow = null;
            }
        });
    }

    public void closeChart() {
        if (chartPopWindow != null) {
            chartPopWindow.dismiss();
        }
    }

    public long getDuration() {
        return System.currentTimeMillis() - timerStartTime;
    }

    /**
     * The pending task is removed before the direct run so only one chain of one-second posts
     * exists at a time.
     */
    public void resetTimer(){
        /*记录本次上课的开始时间*/
        timerStartTime = System.currentTimeMillis();
        /*立即刷新一次计时器*/
        timerHandler.removeCallbacks(timeRefreshTask);
        timeRefreshTask.run();
    }

    public void toggleTime(boolean upClass) {
        isUpClass = upClass;
        tvTimer.setVisibility(isUpClass ? View.VISIBLE : View.INVISIBLE);
        if (isUpClass) {
            resetTimer();
            tvTimer.setOnClickListener(this);
        } else {
            timerHandler.removeCallbacks(timeRefreshTask);
        }
    }

    /**
     * Backdates the start so the elapsed time equals duration. For example, 90000 ms makes the
     * timer read 90 s at once. Durations of zero or less are ignored.
     */
    public void updateTimer(long duration){
        if (duration>0){
           timerStartTime = System.currentTimeMillis() -duration;
            timerHandler.removeCallbacks(timeRefreshTask);
            timeRefreshTask.run();
        }
    }

    // 每秒刷新一次计时
    private final Runnable timeRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is recomputed from timerStartTime on every tick instead of counting
            // ticks, so late posts do not add drift. The task re-posts itself and keeps running
            // until its callbacks are removed.
            long duration = System.currentTimeMillis() - timerStartTime;
            tvTimer.setText(TimeUtil.getGapTime(duration));
            timerHandler.postDelayed(timeRefreshTask, 1000);
        }
    };

    public interface ClickListener {
        void onOpenChart();
        void onRedClick(View view);
        void onGreenClick(View view);
        void onRemainClick(View remainView);
        void onTimeClick();
    }
}
