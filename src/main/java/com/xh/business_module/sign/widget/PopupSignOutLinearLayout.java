/*
 * Holds at most four sign-out rows (PopupSignOutItemView). addItem drops the oldest row when four
 * are present, reuses a row from a four-slot pool or creates one with 5 px top and bottom margins,
 * fills it and appends it. New rows stretch in from their left edge over 15 ms. removeChatInfoView
 * takes out rows whose type is 1, and both it and addItem reset and pool each row they remove. All
 * rows are dropped when the layout leaves the window.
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

public class PopupSignOutLinearLayout extends LinearLayout {

    private Context mContext;
 private Pools.SimplePool<PopupSignOutItemView> mItemViewSimplePool =
            new Pools.SimplePool<PopupSignOutItemView>(4);

    /**
     * Scratch list for removeChatInfoView, emptied at the end of each call so it holds nothing
     * between calls.
     */
    private List<PopupSignOutItemView> tempItemView = new ArrayList<>();
    public PopupSignOutLinearLayout(Context context) {
        this(context, null);
    }

    public PopupSignOutLinearLayout(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupSignOutLinearLayout(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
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

        // LayoutTransition sets each appearing child as this animator's target. A pivot of 0 makes
        // the 15 ms scaleX stretch start at the row's left edge.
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

    public void removeChatInfoView() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Matching rows are gathered first, because removing them while indexing up to childCount
        // would shift later children and skip or overrun them.
        for (int index = 0; index < childCount; index++) {
            PopupSignOutItemView childAt = (PopupSignOutItemView) getChildAt(index);
            if (childAt.getType() == 1) {
                tempItemView.add(childAt);
            }
        }

        for (PopupSignOutItemView itemView : tempItemView) {
            resetView(itemView);
            removeView(itemView);
        }
        tempItemView.clear();
    }

    /**
     * If four rows are already pooled, release returns false and this row is just discarded.
     * Releasing a row that is already in the pool makes SimplePool throw IllegalStateException.
     */
    private void resetView(PopupSignOutItemView itemView) {
        itemView.removeRunnable();
        itemView.clearAnimation();
        itemView.setAlpha(1);
        mItemViewSimplePool.release(itemView);
    }

    public void addItem(String data) {
        // Example: with rows A B C D shown, adding E removes A and leaves B C D E.
        if (getChildCount() >= 4) {
            // 保证只显示4条签退提示
            PopupSignOutItemView childAt = (PopupSignOutItemView) getChildAt(0);
            resetView(childAt);
            removeViewAt(0);
        }
        PopupSignOutItemView child = obtainItemView();
        // 设置数据
        child.setData(data);
        addView(child);
    }

    public PopupSignOutItemView obtainItemView() {
        // 创建
        PopupSignOutItemView child = mItemViewSimplePool.acquire();
        if (null == child) {
             // Only newly built rows get layout params; pooled rows keep the ones they had when
             // created.
             child = new PopupSignOutItemView(mContext);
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
        // Removing the rows detaches each one, which cancels its timer and fade; these rows are
        // not returned to the pool.
        removeAllViews();
    }
}
