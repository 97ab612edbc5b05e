package com.xh.note.ui.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.xh.common.log.LLog;

/**
 * 子 View 的宽和高保持一定的比例：宽 = 高 * rate，并在容器中居中
 */
public class KeepRateGroup extends FrameLayout {
    /**
     * Default 3:4 (width : height).
     */
    private float rate = 0.75f;
    private boolean keepWidthOrHeight = true;

    public KeepRateGroup(@NonNull Context context) {
        super(context);
    }

    public KeepRateGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepRateGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置宽高比（宽 / 高）
     * <p>
     * keepWidthOrHeight 为 true 时宽度确定，高度 = 宽度 / rate；
     * 为 false 时高度确定，宽度 = 高度 * rate
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * true 保持宽度，高度根据宽度缩放；false 保持高度，宽度根据高度缩放
     */
    public void setKeepWidthOrHeight(boolean keepWidthOrHeight) {
        this.keepWidthOrHeight = keepWidthOrHeight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs the FrameLayout layout first, then overrides every child's bounds with the
        // rate-kept box.
        super.onLayout(changed, left, top, right, bottom);

        int groupWidth = right - left;
        int groupHeight = bottom - top;

        int cc = getChildCount();

        int childWidth, childHeight;
        if (keepWidthOrHeight) {
            childWidth = groupWidth;
            // E.g. width 600 and rate 0.75 give height 800.
            childHeight = (int) (childWidth / rate);
        } else {
            childHeight = groupHeight;
            childWidth = (int) (childHeight * rate);
        }

        LLog.d("KeepRateGroup", "onLayout: childWidth = " + childWidth + " childHeight = " + childHeight
                + " keepWidthOrHeight = " + keepWidthOrHeight + " rate = " + rate);

        // Centres the box. If the computed side exceeds the container (e.g. height 800 in a
        // 700-high group), layoutTop is -50 and the child overflows equally on both sides.
        int layoutLeft = (groupWidth - childWidth) / 2;
        int layoutRight = layoutLeft + childWidth;
        int layoutTop = (groupHeight - childHeight) / 2;
        int layoutBottom = layoutTop + childHeight;

        // Every child gets the same box, regardless of its own measured size or gravity. It is
        // measured at the box's size first, so a child layout arranges its content for the box.
        for (int i = 0; i < cc; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
        }
    }

}
