/*
 * Acts as a nested-scrolling parent that resizes itself by changing its own layout height between
 * 0 and maxHeight. Child scrolling with negative dy grows the panel before the child moves, and
 * positive scroll the child leaves unconsumed shrinks it. When the touch ends, a ValueAnimator
 * settles the height at full or at 0, and an animation toward 0 reports onClose to the listener.
 * Every nested scroll start cancels a running animation, so dragging picks up from the current
 * height.
 */
package com.xh.newCalendar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;

import com.xh.common.base.AppManager;

import frame.utils.ScreenUtil;

public class AutoUpRelativeLayout extends RelativeLayout implements NestedScrollingParent2 {

    private static final String TAG = "AutoUpRelativeLayout";
    /**
     * Fraction of maxHeight the panel must exceed at release to settle open instead of closed.
     */
    public static final float DEAD_RATE = 0.83f;
    /**
     * Duration in milliseconds for a travel of the full maxHeight. Shorter travels scale down in
     * proportion.
     */
    public static final int ANIM_TIME = 300;

    private ValueAnimator mValueAnimator;
    private int maxHeight;

    public AutoUpRelativeLayout(Context context) {
        super(context);
        init();
    }

    public AutoUpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoUpRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Read once from ScreenUtil for the activity AppManager reports as current. It is called
        // by every constructor.
        maxHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        // Accepts every axis and both scroll types, cancelling any settle animation so the finger
        // takes over from the current height.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        Log.d(TAG, "onNestedPreScroll: dx: " + dx + " dy: " + dy + " type: " + type);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // MATCH_PARENT is a negative sentinel, so the measured height is used in its place.
            int height = params.height == ViewGroup.LayoutParams.MATCH_PARENT ? getHeight() : params.height;
            if (dy < 0 && height < this.maxHeight) {//up -> down
                if (type == ViewCompat.TYPE_TOUCH) {
                    // Grows by the drag distance, capped at maxHeight, and consumes exactly the
                    // growth. Example: height 1500, dy -200 and maxHeight 1600 give 1600, with
                    // -100 consumed.
                    int newHeight = Math.min(maxHeight, height - dy);
                    consumed[1] = newHeight - height;
                    params.height = newHeight;
                    setLayoutParams(params);
                    Log.d(TAG, "onNestedPreScroll: height: " + height + " newHeight: " + newHeight + " maxHeight: " + this.maxHeight);
                } else {
                    // During a fling the whole dy is consumed without resizing, so the child
                    // cannot fling while the panel is below full height.
                    consumed[1] = dy;
                }
            }
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        Log.d(TAG, "onNestedScroll: dxConsumed: " + dxConsumed + " dyConsumed: " + dyConsumed + " dxUnconsumed: " + dxUnconsumed + " dyUnconsumed: " + dyUnconsumed);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            int height = params.height == ViewGroup.LayoutParams.MATCH_PARENT ? getHeight() : params.height;
            if (dyUnconsumed > 0 && height <= this.maxHeight) {//down -> up
                if (type == ViewCompat.TYPE_TOUCH) {
                    // Shrinks by the unconsumed upward distance, floored at 0. Only touch scrolls
                    // resize here.
                    int newHeight = Math.max(0, height - dyUnconsumed);
                    params.height = newHeight;
                    setLayoutParams(params);
                    Log.d(TAG, "onNestedScroll: height: " + height + " newHeight: " + newHeight + " maxHeight: " + this.maxHeight);
                }
            }
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        // Fling stops are ignored. Settling starts only when the touch ends.
        if (type == ViewCompat.TYPE_TOUCH) {
            Log.d(TAG, "onStopNestedScroll: doCompleteAnim type: " + type);
            doCompleteAnim();
        }
    }

    public void show() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // MATCH_PARENT restores full height before the posted animation runs from 0 to
            // maxHeight over the full ANIM_TIME.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
            setAlpha(1f);
        }
        post(() -> doAnim(0, maxHeight, true));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
    }

    /**
     * 当手指滑动完毕开始执行该动画，动画即是展开或者折叠页面
     */
    private void doCompleteAnim() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        int start = params.height == ViewGroup.LayoutParams.MATCH_PARENT ? getHeight() : params.height;
        int end;
        // Example: with maxHeight 2000 the threshold is 1660, so a release at 1700 settles at 2000
        // and a release at 1600 settles at 0.
        boolean isShow = (float) start > (DEAD_RATE * maxHeight);
        end = isShow ? maxHeight : 0;
        Log.d(TAG, "doCompleteAnim: ======= start: " + start + " end: " + end + " isShow: " + isShow);
        doAnim(start, end, isShow);
    }

    public void doDismissAnim() {
        doAnim(getHeight(), 0, false);
    }

    private void doAnim(int start, int end, boolean isShow) {
        // Integer math. With maxHeight 2000, a move from 1800 to 2000 lasts 300*200/2000 = 30 ms,
        // and a move from 1000 to 0 lasts 150 ms.
        int duration = ANIM_TIME * Math.abs(end - start) / maxHeight;
        // Replaces the stored animator, so later cancel calls reach only the most recent one.
        mValueAnimator = ValueAnimator.ofInt(start, end);
        mValueAnimator.setDuration(duration);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams params1 = getLayoutParams();
            params1.height = height;
            setLayoutParams(params1);
            Log.d(TAG, "doCompleteAnim: height: " + height);
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d(TAG, "onAnimationEnd: isShow: " + isShow);
                // isShow is captured per animation, so only animations toward 0 report a close.
                // Android also calls onAnimationEnd after cancel, so a cancelled close animation
                // still reports onClose.
                if (mOnAutoUpListener != null && !isShow) {
                    mOnAutoUpListener.onClose();
                }
            }
        });
        mValueAnimator.start();
    }

    private OnAutoUpListener mOnAutoUpListener;

    public void setOnAutoUpListener(OnAutoUpListener onAutoUpListener) {
        mOnAutoUpListener = onAutoUpListener;
    }

    public interface OnAutoUpListener {
        void onClose();
    }
}
