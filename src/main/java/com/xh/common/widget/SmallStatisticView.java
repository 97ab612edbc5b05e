/*
 * Draws a circular ring gauge with the integer part of a count in its centre. updateStatistics
 * stores the count and total and invalidates. onDraw then sizes a square from the shorter side and
 * calls drawArc and drawPeopleCount, which both read the same subNum and totalNum fields. The ring
 * is a coloured arc proportional to subNum/totalNum starting at 12 o'clock, with the rest of the
 * circle in white.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.xh.business_module.R;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

public class SmallStatisticView extends View {
    private static final int REFRESH_TIME_LABEL = 1;
    
    private float subNum = 0f;
    private float totalNum = 0f;
    private Path path = new Path();
    private Paint pathPaint = new Paint();
    private Paint textPaint = new Paint();
    private float pathPaintSize = 0f;
    private float circleTextSize = dp2px(16);
    
    private int startColor = getResources().getColor(R.color.comm_btn_menu_text_color);
    private int endColor = getResources().getColor(R.color.comm_btn_menu_text_color);
    private int whiteColor = Color.parseColor("#ffffff");

    public SmallStatisticView(Context context) {
        super(context);
    }

    public SmallStatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setTextSize(circleTextSize);
        textPaint.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp2px(17f));
        textPaint.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
    
        // Kept in a field because drawArc insets the arc by half the stroke width.
        pathPaintSize = dp2px(2);
        pathPaint.setStrokeWidth(pathPaintSize);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStyle(Paint.Style.STROKE);
    }

    public SmallStatisticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int realWidth;
        // Uses the shorter side so the ring stays circular; e.g. a 200x150 view draws in a 150 px
        // square at its top-left.
        if (getWidth() > getHeight()) {
            realWidth = getHeight();
        } else {
            realWidth = getWidth();
        }
        drawArc(canvas, realWidth);
        drawPeopleCount(canvas, realWidth);
    }

    private void drawPeopleCount(Canvas canvas, int realWidth) {
        int yPos = realWidth / 2; // 居中对齐
        //绘制当前人数
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Offset from the vertical centre to the baseline that centres the text box: with top -20
        // and bottom 5 it is 12.5 - 5 = 7.5.
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        
        // x and y both use half the square size; subNum is truncated, so 12.9 shows as 12.
        canvas.drawText("" + (int) subNum, yPos, yPos + baseline, textPaint);
    }

    private void drawArc(Canvas canvas, int realWidth) {
        int radius = realWidth / 2;
        //绘制弧
        if (totalNum <= 0 || subNum < 0){
            totalNum = 2147483647;
        }
        // Example: 30 of 120 gives 90 degrees, sweeping clockwise from 12 o'clock to 3 o'clock.
        float mArcAngle = 360 * subNum / totalNum;
        RadialGradient gradient = new RadialGradient(radius, radius, radius, startColor, endColor, Shader.TileMode.CLAMP);
        pathPaint.setShader(gradient);
        
        // Insetting by half the stroke keeps the stroke inside the square instead of being clipped
        // at the edges.
        float pathInset = pathPaintSize / 2f;
        path.reset();
        path.addArc(pathInset, pathInset, realWidth - pathInset, realWidth - pathInset, -90f, mArcAngle);
        canvas.drawPath(path, pathPaint);
        
        RadialGradient radialGradient = new RadialGradient(radius, radius, radius, whiteColor, whiteColor, Shader.TileMode.CLAMP);
        pathPaint.setShader(radialGradient);
        
        path.reset();
        // Covers the remaining 360 - angle degrees from where the first arc ended, drawn in white.
        path.addArc(pathInset, pathInset, realWidth - pathInset, realWidth - pathInset, -90f + mArcAngle, 360f - mArcAngle);
        canvas.drawPath(path, pathPaint);
    }

    public void updateStatistics(float subNum, float totalNum){
        this.subNum = subNum;
        this.totalNum = totalNum;
        invalidate();
    }

    private float dp2px(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
