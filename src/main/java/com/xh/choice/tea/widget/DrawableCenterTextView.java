/*
 * Draws a TextView's text and its left or right compound drawable as one block centred
 * horizontally, by shifting the canvas before the normal TextView drawing. The shift is half of
 * the view width left over after the measured text width, the drawable's intrinsic width and the
 * compound padding.
 */
package com.xh.choice.tea.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可以使带有drawableLeft、drawableRight的TextView展示在正中间
 */
public class DrawableCenterTextView extends AppCompatTextView {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*setCompoundDrawables的顺序为左上右下
     *以左为例，在onDraw时候距离左侧(getWidth()-整个内容宽度)/2,使图片和文字展示在一起居中*/
    @Override
    protected void onDraw(Canvas canvas) {
        //设置左
        Drawable drawable = getCompoundDrawables()[LEFT - 1];
        // Index 2 is the right drawable. When one exists, the branch below measures both
        // drawables, so this branch only handles a lone left drawable. Example: width 300, text
        // 100, drawable 24 and padding 6 give 130, so the canvas shifts by 85.
        if (drawable != null && getCompoundDrawables()[2] == null) {
            //文本宽度
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            //获取Drawable宽度
            int drawableWidth = drawable.getIntrinsicWidth();
            //图片和文本内容总宽度
            float allWidth = textWidth + drawableWidth + drawablePadding;
            canvas.translate((getWidth() - allWidth) / 2, 0);
        }

        //设置右
        drawable = getCompoundDrawables()[2];
        if (drawable != null) {
            //文本宽度
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            //获取Drawable宽度
            int drawableWidth = drawable.getIntrinsicWidth();
            //图片和文本内容总宽度
            float allWidth = textWidth + drawableWidth + drawablePadding;
            Drawable leftDrawable = getCompoundDrawables()[LEFT - 1];
            if (leftDrawable != null) {
                allWidth += leftDrawable.getIntrinsicWidth() + drawablePadding;
            }
            // Right padding equal to the unused width narrows the content area to about the
            // content width. The right drawable then sits just after the text before the canvas
            // shift centres the whole block.
            setPadding(0, 0, (int) (getWidth() - allWidth), 0);
            canvas.translate((getWidth() - allWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
