/*
 * Plain-text barrage view: BarrageBuilder fills its BarrageInfo and calls update, the container
 * advances it through calculateLayoutParams, and reset returns it to the starting position when it
 * is pooled.
 */
package com.xh.common.widget.barrage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Description: 弹幕 view
 */
public class BarrageView extends AppCompatTextView implements IBarrage {

    private static final String TAG = "BarrageView";
    private BarrageInfo barrageInfo = new BarrageInfo();

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BarrageInfo getBarrageInfo() {
        return barrageInfo;
    }

    void update() {
        // The size is applied in pixels because the builder has already converted it from dp to
        // px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, barrageInfo.getBarrageTextSize());
        setPadding(getLeft(), barrageInfo.getBarrageTopPadding(), getRight(), getBottom());
        setTextColor(barrageInfo.getBarrageColor());
        setText(barrageInfo.getBarrage());
        // Draws a semi-transparent black shadow 2 px down and to the right behind the text.
        setShadowLayer(2f, 2f, 2f, Color.parseColor("#66000000"));
    }

    /**
     *
     * @description 弹幕容器需要确保在 super.onlayout 前做处理
     */
    @Override
    public void calculateLayoutParams() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Each call moves the view one step further left at the next layout, because the container
        // positions it at its own width minus this margin.
        layoutParams.rightMargin += barrageInfo.getMoveOffset();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    void reset() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Zeroing the margin and the bounds makes a pooled view start at the right edge again;
        // addBarrageView then sets its top afresh.
        layoutParams.rightMargin = 0;
        setTop(0);
        setLeft(0);
        setRight(0);
        setBottom(0);
    }
}
