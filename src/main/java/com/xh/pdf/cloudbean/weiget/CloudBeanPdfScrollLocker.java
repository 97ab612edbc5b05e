/*
 * Overlays a lock button on a given parent. Tapping it toggles the lock state, reports the new
 * state through IPdfScrollLockStateChange, and briefly widens a tip label by animating its width
 * from 0 to its natural width. The label collapses again two seconds after the last tap. add
 * attaches the view and resets it to locked with the tip collapsed, remove detaches it, and
 * detaching from the window cancels the pending hide and any running animation.
 */
package com.xh.pdf.cloudbean.weiget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import frame.utils.ViewUtil;

public class CloudBeanPdfScrollLocker implements View.OnClickListener, View.OnAttachStateChangeListener {

    public interface IPdfScrollLockStateChange {
        void onLockStateChange(boolean lock);
    }

    private static final int TOGGLE_VISIBLE_ANIMATION_DURATION = 200; // 显示隐藏的过渡时间
    private static final long DELAY_HIDE_DURATION = 2000; // 延迟隐藏的时间

    private final Handler handler = new Handler();
    private final Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            if (tvTip != null) {  // 延迟隐藏提示文本
                setTipVisible(false);
            }
        }
    };
    private final ViewGroup parent;
    private final IPdfScrollLockStateChange lockStateChange;
    private final View pdfScrollLockView;
    private final View ivLock;
    private final TextView tvTip;
    /**
     * The tip's natural width, measured once in the constructor; setTipVisible animates towards it
     * when showing the tip.
     */
    private int tipDefaultWidth;
    private ValueAnimator valueAnimator;

    public CloudBeanPdfScrollLocker(ViewGroup parent, IPdfScrollLockStateChange lockStateChange) {
        this.parent = parent;
        pdfScrollLockView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cloudbean_pdf_scroll_lock, parent, false);
        ivLock = pdfScrollLockView.findViewById(R.id.iv_lock);
        ivLock.setOnClickListener(this);
        tvTip = pdfScrollLockView.findViewById(R.id.tips);
        this.lockStateChange = lockStateChange;

        initDefaultLayout(parent);
    }

    /**
     * Unspecified specs in both directions give the natural size; topMargin places the view's
     * bottom bottomMargin above the parent's bottom, using the parent's height at construction, so
     * the parent should already be laid out.
     */
    private void initDefaultLayout(ViewGroup parent) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pdfScrollLockView.measure(widthMeasureSpec, widthMeasureSpec);
        tipDefaultWidth = tvTip.getMeasuredWidth();
        // The cast needs the layout params that inflating against parent produced to extend
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pdfScrollLockView.getLayoutParams();
        layoutParams.topMargin = parent.getHeight() - pdfScrollLockView.getMeasuredHeight() - layoutParams.bottomMargin;
    }

    public void add() {
        // A view can have only one parent, so a second add returns early.
        if (pdfScrollLockView.getParent() != null) {
            return;
        }
        ViewUtil.addView(pdfScrollLockView, parent);
        resetDefault();
        pdfScrollLockView.addOnAttachStateChangeListener(this);
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) pdfScrollLockView.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(pdfScrollLockView);
    }

    public void resetDefault() {
        // Resetting to locked also notifies the listener with true.
        updateLockStatus(true);
        updateTipWidth(0);
        handler.removeCallbacks(hideTipTask);
    }

    private void setTipVisible(boolean visible) {
        // A running animation is cancelled and stripped of its listeners so that two animations
        // never write the width at once.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
        }
        int width = tvTip.getWidth();
        int endWidth = visible ? tipDefaultWidth : 0;
        // When the tip is already at the target width, for example hiding an already collapsed
        // tip, no animation is started.
        if (width == endWidth) {
            return;
        }
        valueAnimator = ObjectAnimator.ofFloat(width, endWidth);
        valueAnimator.setDuration(TOGGLE_VISIBLE_ANIMATION_DURATION);
        valueAnimator.addUpdateListener((animation) -> updateTipWidth((int) ((float) animation.getAnimatedValue())));
        valueAnimator.start();
    }

    private void updateTipWidth(int width) {
        tvTip.getLayoutParams().width = width;
        tvTip.requestLayout();
    }

    @Override
    public void onClick(View v) {
        setTipVisible(true);
        toggleLock();
        // Each tap restarts the two-second hide window, so rapid taps keep the tip open.
        handler.removeCallbacks(hideTipTask);
        handler.postDelayed(hideTipTask, DELAY_HIDE_DURATION);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void toggleLock() {
        // The button's selected state is the lock state itself; no separate flag is kept.
        updateLockStatus(!ivLock.isSelected());
    }

    private void updateLockStatus(boolean selected) {
        ivLock.setSelected(selected);
        tvTip.setText(selected ? "材料已锁定" : "材料可拖动");
        lockStateChange.onLockStateChange(selected);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        handler.removeCallbacks(hideTipTask);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

}
