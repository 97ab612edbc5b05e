package com.xh.common.widget.barrage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.util.Stack;

/**
 * Description: 弹幕生产器
 */
public class BarrageBuilder implements View.OnAttachStateChangeListener {

    private static final String TAG = "BarrageBuilder";

    private BarrageContainerView barrageContainerView;

    /**
     * Pools of detached views awaiting reuse. A view enters its pool only through
     * onViewDetachedFromWindow, so a view that was never attached is never recycled. A view also
     * gets there while still in the container when the container leaves the window; the obtain
     * methods skip such a view.
     */
    private Stack<View> barrageViews = new Stack<>();
    private Stack<View> barrageImageViews = new Stack<>();

    public BarrageBuilder(BarrageContainerView barrageContainerView) {
        this.barrageContainerView = barrageContainerView;
    }

    /**
     * Null or empty text, or a missing container, is ignored. Each accepted call adds one child to
     * the container and restarts its refresh loop.
     */
    public void buildBarrage(String barrage) {
        if (barrageContainerView == null || TextUtils.isEmpty(barrage)) {
            return;
        }
        Context context = barrageContainerView.getContext();
        BarrageView barrageView = obtainBarrageView(context);
        BarrageInfo barrageInfo = barrageView.getBarrageInfo();
        // Sizes are converted to px here, and the views apply them as px. At density 3.0, 26dp
        // becomes 78px and the 3dp step becomes 9px per frame.
        barrageInfo.setBarrageTextSize(dip2px(context, 26));
        barrageInfo.setBarrage(barrage);
        barrageInfo.setBarrageColor(Color.parseColor("#FFFFFF"));
        barrageInfo.setBarrageTopPadding(dip2px(context, 20));
        barrageInfo.setMoveOffset(dip2px(context, 3));
        // update() copies BarrageInfo into the text view, so it must run after every setter.
        barrageView.update();
        barrageContainerView.addBarrageView(barrageView);
    }

    public void buildImageBarrage(String barrage, String name) {
        if (barrageContainerView == null || TextUtils.isEmpty(barrage)) {
            return;
        }
        Context context = barrageContainerView.getContext();
        BarrageImageView barrageView = obtainBarrageImageView(context);
        BarrageInfo barrageInfo = barrageView.getBarrageInfo();
        barrageInfo.setBarrageTextSize(dip2px(context, 26));
        barrageInfo.setBarrageColor(Color.parseColor("#FFFFFF"));
        barrageInfo.setUserName(name);
        barrageInfo.setBarrage(barrage);
        barrageInfo.setBarrageTopPadding(dip2px(context, 20));
        barrageInfo.setMoveOffset(dip2px(context, 3));
        barrageView.update();
        barrageContainerView.addBarrageView(barrageView);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 3dp at density 2.75 is 8.25 + 0.5 = 8.75, which truncates
        // to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The listener is registered only on newly created views. Popped views already carry it, and
     * registering it again would push the same view twice on its next detach. A pooled view that
     * still has a parent was pooled when the container itself left the window and is still shown
     * there, so it is dropped from the pool; it comes back when the container removes it.
     */
    private BarrageView obtainBarrageView(Context context) {
        BarrageView barrageView;
        while (!barrageViews.isEmpty() && barrageViews.peek().getParent() != null) {
            barrageViews.pop();
        }
        if (barrageViews.isEmpty()) {
            barrageView = new BarrageView(context);
            barrageView.addOnAttachStateChangeListener(this);
        } else {
            barrageView = (BarrageView) barrageViews.pop();
        }
        return barrageView;
    }

    private BarrageImageView obtainBarrageImageView(Context context) {
        BarrageImageView barrageImageView;
        while (!barrageImageViews.isEmpty() && barrageImageViews.peek().getParent() != null) {
            barrageImageViews.pop();
        }
        if (barrageImageViews.isEmpty()) {
            barrageImageView = new BarrageImageView(context);
            barrageImageView.addOnAttachStateChangeListener(this);
        } else {
            barrageImageView = (BarrageImageView) barrageImageViews.pop();
        }
        return barrageImageView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Recycle detached views for reuse
        if (v instanceof BarrageView) {
            // reset() clears the accumulated rightMargin and bounds so a reused view starts again
            // at the right edge.
            barrageViews.push(v);
            ((BarrageView) v).reset();
        } else if (v instanceof BarrageImageView) {
            barrageImageViews.push(v);
            ((BarrageImageView) v).reset();
        }
    }
}
