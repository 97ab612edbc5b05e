/*
 * Draws a ruled-paper effect behind a multi-line label. onDraw paints one horizontal stroke under
 * each text row across the full view height, then lets the superclass draw the text on top. The
 * constructor fixes padding, line spacing, text size and typeface after super has applied XML, so
 * XML values for these are overridden.
 */
package com.xh.comm.weiget.adaptation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.xh.business_module.R;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextAdaptationLayoutParams;

/**
 * @describe: 封装TextView，用于自适应显示多行
 */
public class SimpleUnderLineTextView extends AdaptationTextView {
    private Paint mPaint;

    public SimpleUnderLineTextView(Context context) {
        this(context, null);
    }

    public SimpleUnderLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleUnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(0, 5, 0, 12);
        setLineSpacing(22f, 1f);
        // setTextSize(float) takes sp, so this is 22sp, while the padding values and the 22 extra
        // line spacing above are raw pixels.
        setTextSize(22);
        setTypeface(Typeface.DEFAULT);
        //设置自定义的layoutParams
        TextAdaptationLayoutParams layoutParams = new TextAdaptationLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 边距
        layoutParams.setMargins(1, 1, 1, 1);
        setLayoutParams(layoutParams);

        mPaint = new Paint();
        // 设置样式为描边
        mPaint.setStyle(Paint.Style.STROKE);
        // 浅灰色
        mPaint.setColor(0xFFCCCCCC);
        // 画笔宽度为1像素
        mPaint.setStrokeWidth(1f);
        // 设置画笔颜色
        mPaint.setColor(Utils.getColor(R.color.color_AAAAAA));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        getLeft();
        int right = getRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        // 获取行高（获得TextView一行的高度）
        int height = getHeight();
        int lineheight = getLineHeight();

        int lineSpacingExtra = (int) getLineSpacingExtra();
        // Adds one line to cover a partly filled last row. Example: height 200, top padding 5,
        // bottom padding 12 and line height 50 give 183 / 50 = 3, plus 1, so four lines.
        int lineCount = ((height - top - bottom) / lineheight) + 1;

        // 声明变量
        float startX;
        float startY;
        float endX;
        float endY;

        //根据控件的高度来循环绘制对应的线条
        for (int i = 0; i < lineCount; i++) {
            int count = i + 1;
            startX = paddingLeft;
            // Each stroke sits one line height lower than the last and is lifted by half the extra
            // spacing, so it falls in the gap between rows. With spacing 22 the lift is 11, so the
            // earlier example gives y = 44, 94, 144 and 194.
            startY = count * lineheight + top - lineSpacingExtra / 2;
            endX = right - paddingRight;
            endY = count * lineheight + top - lineSpacingExtra / 2;
            canvas.drawLine(startX, startY, endX, endY, mPaint);
        }
        // Drawing the text after the strokes keeps the glyphs above the lines.
        super.onDraw(canvas);
    }

    /**
     * Takes a color resource id, resolved through Utils.getColor as in the constructor; the new
     * color shows on the next draw.
     */
    public void setUnderLineColor(int colorId) {
        mPaint.setColor(Utils.getColor(colorId));
    }
}
