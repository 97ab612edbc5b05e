/*
 * Shows at most two short tip rows built from PopupClassItemView. addItem first evicts the oldest
 * child when two are present. It then takes a row from a four-slot pool, or creates one with 5 px
 * top and bottom margins, sets its text, wires the row's removal callback back to removeView and
 * appends it. The LayoutTransition stretches each new row in from its left edge. Evicted rows are
 * reset and pooled so later addItem calls reuse them.
 */
package com.xh.business_module.sign.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public class ClassTipLinearLayout extends LinearLayout {

    private Context mContext;
    /**
     * acquire returns null when no row is pooled, and obtainItemView then builds a new row.
     */
    private Pools.SimplePool<PopupClassItemView> mItemViewSimplePool =
            new Pools.SimplePool<PopupClassItemView>(4);

    private List<PopupClassItemView> tempItemView = new ArrayList<>();

    public ClassTipLinearLayout(Context context) {
        this(context, null);
    }

    public ClassTipLinearLayout(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassTipLinearLayout(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // 条目变化时的布局动画
        LayoutTransition layoutTransition = new LayoutTransition();
        // add
        ObjectAnimator defaultAddAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) null,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        ).setDuration(15);

        // LayoutTransition sets each appearing child as the target of this animator, so getTarget
        // here is the new row. Pivot 0 makes scaleX grow from the row's left edge over 15 ms.
        defaultAddAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ObjectAnimator objectAnimator = (ObjectAnimator) animation;
                View view = (View) objectAnimator.getTarget();
                view.setPivotX(0);
            }
        });

        layoutTransition.setAnimator(LayoutTransition.APPEARING, defaultAddAnimator);
        setLayoutTransition(layoutTransition);

    }

    /**
     * Drops the row's pending 2-second removal callback, clears animation and restores full
     * opacity before pooling, so a reused row starts opaque with no stale timer. Callers still
     * remove it from the layout themselves.
     */
    private void resetView(PopupClassItemView itemView) {
        itemView.removeRunnable();
        itemView.clearAnimation();
        itemView.setAlpha(1);
        mItemViewSimplePool.release(itemView);
    }

    public void addItem(String data) {
        // Example: with rows A and B shown, adding C removes A and leaves B C.
        if (getChildCount() >= 2) {
            // 保证只显示2条提示
            PopupClassItemView childAt = (PopupClassItemView) getChildAt(0);
            resetView(childAt);
            removeViewAt(0);
        }
        PopupClassItemView child = obtainItemView();
        // 设置数据
        child.setData(data);
        // When the row's timer fires, it asks this layout to remove it directly, so such rows are
        // neither reset nor returned to the pool.
        child.setRemoveItemListener(view -> removeView(view));
        addView(child);
    }

    public PopupClassItemView obtainItemView() {
        // 创建
        PopupClassItemView child = mItemViewSimplePool.acquire();
        if (null == child) {
            child = new PopupClassItemView(mContext);
            // 设置LayoutParams
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 5, 0, 5);
            child.setLayoutParams(layoutParams);
        }
        return child;
    }

    // 设置数据项的透明度渐变
    private void setChildViewAlpha() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Example: with 4 children the step is 0.25, so alphas run 0.25, 0.5, 0.75, 1.0 from the
        // oldest row to the newest.
        float addAlpha = 1.0f / childCount;
        float alpha = addAlpha;
        for (int index = 0; index < childCount; index++) {
            ((PopupSignOutItemView) getChildAt(index)).setAlpha(alpha);
            alpha += addAlpha;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the rows detaches each one, which cancels its pending removal timer; these rows
        // are not pooled.
        removeAllViews();
    }

    /**
     * Stops each row's pending timer and animation but leaves the rows in place.
     */
    public void cancelAnimation() {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            PopupClassItemView childAt = (PopupClassItemView) getChildAt(index);
            if (null == childAt) {
                continue;
            }
            childAt.cancelAnimation();
        }
    }
}
