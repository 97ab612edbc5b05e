/*
 * A RelativeLayout whose width is taken from its measure spec and whose height is forced to
 * width/17*25, with both passed to children as exact sizes.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 宽度撑满，高度按宽度的 25/17 计算
 */
public class SquareItem extends RelativeLayout {

    public SquareItem(Context context) {
        super(context);
    }

    public SquareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY);
        // Integer division runs before the multiply: a width of 340 gives 20 * 25 = 500, while a
        // width of 100 gives 5 * 25 = 125.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize/17*25,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
