/*
 * Draws a hand-raise icon centred near the top, a rounded label with white text below it and, once
 * start() is called, a stroked ring that shrinks from a full circle to nothing over about ten
 * seconds. Each onDraw paints the icon and label again; while the ring is running it also draws
 * the arc and calls scheduleRedraw, which advances the angles by elapsed wall-clock time and posts
 * another redraw until the sweep reaches zero. The paints and rects are prepared by init, which
 * only the (Context, AttributeSet) constructor calls.
 */
package com.xh.handsup.stu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.xh.handsup_module.R;
import com.xh.xhcore.common.util.DensityUtil;

public class RevokeHandsView extends View {

    /**
     * paintCenter gets no setup and is only handed to drawBitmap.
     */
    private Paint paintSide = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintTextBg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Allocated once in init and reset in every onDraw, so drawing allocates no new rects for
     * these two.
     */
    private RectF rectFSide;
    private RectF rectText;
    private Bitmap bitmap;

    public RevokeHandsView(Context context) {
        super(context);
    }

    public RevokeHandsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout inflation uses this two-argument constructor, so views declared in XML get their
        // paints and rects here.
        init();
    }

    public RevokeHandsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        rectFSide = new RectF();
        rectText = new RectF();
        paintSide.setStrokeCap(Paint.Cap.ROUND);
        paintSide.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        paintSide.setStyle(Paint.Style.STROKE);
        // The ring bounds in onDraw are inset 5dp, half of this 10dp stroke, so the centred stroke
        // reaches the view edge without being clipped.
        paintSide.setStrokeWidth(DensityUtil.dp2px(10));

        paintTextBg.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        paintTextBg.setStyle(Paint.Style.FILL);

        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtil.dp2px(16));

        // View alpha applies to everything drawn here, so the icon, label and ring all render at
        // 40% opacity.
        setAlpha(0.4f);
    }

    /**
     * Canvas angles run clockwise from 3 o'clock, so -90 starts the arc at the top; start plus
     * sweep stays at 270, so the far end of the arc stays fixed while its near end moves round.
     */
    float currentStartAngle = -90;
    float totalAngle = 360;
    private String text="已举手，点击撤回";

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            // Decoded on the first draw and kept for the life of the view.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hands_up_big);
        }

        canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, DensityUtil.dp2px(35), paintCenter);


        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int textHeight = (fontMetricsInt.bottom - fontMetricsInt.top);
        Rect rect=new Rect();
        textPaint.getTextBounds(text,0,text.length(),rect);
        //文字宽度
        final int textWidth=rect.right-rect.left;
        int textX=(getWidth()-textWidth)/2;
        int rectY=DensityUtil.dp2px(190);
        // FontMetrics.top is negative, so subtracting it puts the text's top edge at rectY; with
        // top = -20px and rectY = 190dp the baseline lands 20px below rectY.
        final int textY=rectY-fontMetricsInt.top;
        // The pill extends 8dp left and right of the text and 1dp above and below the line height.
        rectText.set(textX-DensityUtil.dp2px(8),rectY-DensityUtil.dp2px(1),textX+textWidth+DensityUtil.dp2px(8),rectY+textHeight+DensityUtil.dp2px(1));
        canvas.drawRoundRect(rectText,40,40,paintTextBg);
        canvas.drawText(text,textX,textY,textPaint);



        // Inset 5dp on every side, and a further 100dp off the bottom, which keeps the ring above
        // the label area.
        rectFSide.set(DensityUtil.dp2px(5), DensityUtil.dp2px(5), getWidth() - DensityUtil.dp2px(5), getMeasuredHeight() - DensityUtil.dp2px(5)-DensityUtil.dp2px(100));
        if (isStart) {
            canvas.drawArc(rectFSide, currentStartAngle, totalAngle, false, paintSide);
            scheduleRedraw();
        }
    }

    private void scheduleRedraw() {
        if (currentTime == 0) {
            currentTime = System.currentTimeMillis();
        }
        // The first call measures zero elapsed time because start() cleared currentTime; after
        // that each call advances by the time since the previous frame.
        long i = System.currentTimeMillis() - currentTime;
        currentTime = System.currentTimeMillis();
        // A full turn takes 10000 ms: a 16 ms frame gives 16 / 10000 * 360 = 0.576 degrees.
        spinSpeed = i * 1.0f / 10000 * 360;
        currentStartAngle += spinSpeed;
        totalAngle -= spinSpeed;
        // Once the sweep runs out it is clamped to 0 and no more redraws are posted, so the
        // animation stops here, though isStart stays true.
        if (totalAngle <= 0) {
            totalAngle = 0;
            return;
        }
        postInvalidate();
    }

    private float spinSpeed = 0;
    private boolean isStart = false;
    private long currentTime = 0;

    public void start() {
        // The angles are left as they are; only the clock is reset before the first frame is
        // requested.
        currentTime = 0;
        isStart = true;
        postInvalidate();
    }
}
