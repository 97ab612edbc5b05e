/*
 * Acts as a nested-scrolling parent that hides and reveals a registered top view by moving its top
 * margin between 0 and minus its height, with alpha fading to match. An upward child scroll
 * (positive dy) collapses the view before the child moves, and downward scroll the child leaves
 * unconsumed expands it again. At touch release, a counter paired across pre-scroll and scroll
 * callbacks, together with the last direction seen, decides whether listeners get onScrollEnd.
 * setView must come before any nested scroll, and setTopScrollEnable(true) is needed for scrolls
 * to be accepted.
 */
package com.xh.newCalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollRelativeLayout extends RelativeLayout implements NestedScrollingParent2 {

    private static final String TAG = "AutoScrollRelativeLayou";
    public static final String NEED_PRINT = "needPrint";
    private View mTopView;
    private boolean topScrollEnable;
    /**
     * Minus the top view's height, set only after that view is laid out. Until then it is 0, and
     * the collapse branch, which needs a positive margin, does nothing for margins of 0 or less.
     */
    private int minTransY;
    /**
     * true when the last nonzero dy was negative, false when it was positive. This value is passed
     * to listeners.
     */
    private boolean downOrUp;
    /**
     * Set to -1 at touch start. The first pre-scroll makes it 1 and each later one adds 1, while
     * each onNestedScroll subtracts 1. Listeners fire only when it is exactly 0 at touch stop.
     */
    private int consumeCount;
    private boolean isScrollEnd;
    /**
     * Set by any onNestedScroll call. While true, a following fling (non-touch scroll) is refused.
     */
    private boolean appearUnconsumed = false;
    private List<OnScrollEndListener> onScrollEndListenerList;

    public AutoScrollRelativeLayout(Context context) {
        super(context);
    }

    public AutoScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setView(View topView) {
        this.mTopView = topView;
        // Posted so the height is read after layout. minTransY stays 0 until this runs.
        topView.post(() -> minTransY = -mTopView.getHeight());
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            isScrollEnd = false;
            appearUnconsumed = false;
            consumeCount = -1;
        }
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            if (appearUnconsumed) {
                return false;
            }
        }
        // Touch scrolls reset the gesture state first. The flag decides acceptance for both scroll
        // types.
        return topScrollEnable;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        ViewGroup.LayoutParams params = mTopView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams topPM = (ViewGroup.MarginLayoutParams) params;
            int topMargin = topPM.topMargin;
            if (dy > 0 && topMargin > minTransY) {
                // Clamps the margin at minTransY and consumes only the pixels actually moved.
                // Example: height 200, margin -50, dy 30 give t = -80, 30 pixels consumed, and
                // alpha (-200+80)/-200 = 0.6.
                int t = Math.max(minTransY, topMargin - dy);
                int maxMinTrans = minTransY;
                consumed[1] = topMargin - t;
                topPM.setMargins(topPM.leftMargin, t, topPM.rightMargin, topPM.bottomMargin);
                mTopView.setLayoutParams(topPM);
                float tempA = (maxMinTrans - t) * 1.0f / maxMinTrans;
                mTopView.setAlpha(tempA);
            }
        }
        // dy of 0 leaves the direction unchanged.
        if (dy > 0)//down -> up
            downOrUp = false;
        else if (dy < 0)
            downOrUp = true;
        // Counted for touch and fling callbacks alike.
        if (consumeCount == -1)
            consumeCount = 1;
        else
            consumeCount += 1;
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        ViewGroup.LayoutParams params = mTopView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams topPM = (ViewGroup.MarginLayoutParams) params;
            int topMargin = topPM.topMargin;
            // Only scroll the child could not take (negative dyUnconsumed, child already at its
            // start) expands the view, capped at margin 0. Example: margin -80 and dyUnconsumed
            // -30 give -50, and alpha (-200+50)/-200 = 0.75.
            if (dyUnconsumed < 0 && topMargin >= minTransY) {
                int t = Math.min(0, topMargin - dyUnconsumed);
                int maxMinTrans = minTransY;
                topPM.setMargins(topPM.leftMargin, t, topPM.rightMargin, topPM.bottomMargin);
                mTopView.setLayoutParams(topPM);
                float tempA = (maxMinTrans - t) * 1.0f / maxMinTrans;
                mTopView.setAlpha(tempA);
            }
        }
        // Set even when nothing was unconsumed, so any scroll callback during the touch blocks the
        // later fling.
        appearUnconsumed = true;
        consumeCount -= 1;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            // Only a touch stop can notify, and isScrollEnd limits this to once per gesture until
            // the next touch start or resumeTopDefault.
            if (consumeCount == 0 && !isScrollEnd) {
                isScrollEnd = true;
                doResult(downOrUp);
            }
        }
    }

    public void setTopScrollEnable(boolean scrollEnable) {
        topScrollEnable = scrollEnable;
    }

    public interface OnScrollEndListener {
        void onScrollEnd(boolean downOrUp);
    }

    public void doResult(boolean downOrUp) {
        if (onScrollEndListenerList != null) {
            // Iterates over a copy, so listeners may add or remove listeners during the callback
            // without disturbing the loop.
            ArrayList<OnScrollEndListener> temp = new ArrayList<>(this.onScrollEndListenerList);
            for (OnScrollEndListener onScrollEndListener : temp)
                onScrollEndListener.onScrollEnd(downOrUp);
        }
    }

    public void addOnScrollEndListener(OnScrollEndListener onScrollEndListener) {
        // Null listeners are ignored, and a listener already registered is not added twice.
        if (onScrollEndListenerList == null)
            onScrollEndListenerList = new ArrayList<>();
        if (onScrollEndListener != null) {
            if (!onScrollEndListenerList.contains(onScrollEndListener))
                onScrollEndListenerList.add(onScrollEndListener);
        }
    }

    public void removeOnScrollEndListener(OnScrollEndListener onScrollEndListener) {
        if (onScrollEndListenerList != null && onScrollEndListener != null)
            onScrollEndListenerList.remove(onScrollEndListener);
    }

    public void clearListenerList() {
        // Drops every listener. The next add creates a new list.
        onScrollEndListenerList = null;
    }

    /**
     * 重置为默认
     */
    public void resumeTopDefault() {
        // Restores the fully shown state: margin 0, full alpha and cleared gesture flags. mTopView
        // must already be set.
        ViewGroup.LayoutParams params = mTopView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams topPM = (ViewGroup.MarginLayoutParams) params;
            topPM.setMargins(topPM.leftMargin, 0, topPM.rightMargin, topPM.bottomMargin);
            mTopView.setLayoutParams(topPM);
            mTopView.setAlpha(1.0f);
        }
        isScrollEnd = false;
        downOrUp = false;
        consumeCount = 0;
        appearUnconsumed = false;
    }
}
