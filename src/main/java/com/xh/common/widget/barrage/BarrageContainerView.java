/*
 * Hosts scrolling barrage views and moves them from right to left on a handler tick. Each added
 * view is stacked below the previous child and restarts the tick loop. Each tick grows every
 * child's right margin through IBarrage, drops children that have left the left edge, and requests
 * a layout. Layout then places each child at the container width minus its right margin, so a
 * larger margin means further left. The loop stops once no children remain, and it is cancelled
 * when the container leaves the window.
 */
package com.xh.common.widget.barrage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 弹幕容器
 */
public class BarrageContainerView extends ViewGroup {

    private static final String TAG = "BarrageContainerView";

    private static final int REFRESH_BARRAGE = 1;
    /**
     * Integer division gives 33 ms between ticks, roughly 30 ticks a second.
     */
    private static final int REFRESH_FREQUENCY = 1000 / 30;

    private BarrageHandler barrageHandler = new BarrageHandler();

    class BarrageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REFRESH_BARRAGE: {
                    // Rescheduling only when refreshBarrages returns true lets the loop end by
                    // itself once the container is empty; the next addBarrageView starts it again.
                    if (refreshBarrages()) {
                        barrageHandler.sendEmptyMessageDelayed(REFRESH_BARRAGE, REFRESH_FREQUENCY);
                    }
                    break;
                }
            }
        }
    }

    public BarrageContainerView(Context context) {
        super(context);
    }

    public BarrageContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void addBarrageView(View barrageView) {
        addView(barrageView);
        int index = indexOfChild(barrageView);
        // The new view's top is set to the bottom of the child added before it, so barrages stack
        // in rows, and the first child keeps its top. onLayout reads this top back and wraps it to
        // 0 when the row would overflow.
        if (index > 0) {
            View refView = getChildAt(index - 1);
            barrageView.setTop(refView == null ? 0 : refView.getBottom());
        }
        // Clearing pending ticks first keeps a single tick in the queue, so adding views quickly
        // does not speed up the scrolling.
        barrageHandler.removeMessages(REFRESH_BARRAGE);
        barrageHandler.sendEmptyMessageDelayed(REFRESH_BARRAGE, REFRESH_FREQUENCY);
    }

    private boolean refreshBarrages() {
        final int count = getChildCount();
        if (count <= 0) {
            return false;
        }

        // Views are collected here and removed after the loop, because removing them during the
        // index walk would shift the later children.
        List<View> removeList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof IBarrage) {
                // A negative right edge means the view has fully scrolled past the left side.
                if (view.getRight() < 0) {
                    removeList.add(view);
                } else {
                    ((IBarrage) view).calculateLayoutParams();
                }
            }
        }

        for (View view : removeList) {
            // Removal detaches the view, which lets BarrageBuilder's detach listener pool it for
            // reuse.
            removeView(view);
        }

        requestLayout();
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get MarginLayoutParams, which the barrage views cast to
        // when they change their right margin.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with no limit, so each takes its full text width even when it is
        // wider than the container.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildren(w, h);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof IBarrage) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                int parentWidth = getMeasuredWidth();
                int parentHeight = getMeasuredHeight();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // With a 1080 px wide container and a 9 px step, after 10 ticks rightMargin is 90
                // and the child's left is 990; it is removed once left plus width falls below 0.
                int childLeft = parentWidth - layoutParams.rightMargin;
                int childTop = child.getTop();
                // A row that would reach below the container is moved back to the top.
                if (childTop + childHeight > parentHeight) {
                    childTop = 0;
                }
                int childRight = childWidth + childLeft;
                int childBottom = childTop + childHeight;

                child.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping pending ticks stops the handler from posting after detach.
        barrageHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
