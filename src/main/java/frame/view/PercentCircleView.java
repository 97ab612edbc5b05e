/*
 * Circular progress view that draws a full background ring, a progress arc whose sweep is the
 * completed fraction of a total, and the completed count as centered text. setPercentage and
 * resetView update the angle and count, then request a redraw. onSizeChanged caches the size that
 * onDraw uses, and onTouchEvent blocks taps with a toast once the arc is full. The color and
 * typeface setters change the paints but do not redraw.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xh.business_module.R;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.common.util.ToastUtils;

/**
 * 百分比圆形进度
 *
 */
public class PercentCircleView extends View {

    private Paint paint, paintText, paintGray;
    private Paint.FontMetrics fontMetrics;
    /**
     * Sweep in degrees, from 0 to 360 while the count stays within the total. It also gates touch
     * handling.
     */
    private float angle;
    private RectF rectF;
    /**
     * Number drawn in the center: the raw completed count, not a percentage.
     */
    private int count = 0;
    private int w, h;

    public PercentCircleView(Context context) {
        this(context, null);
    }

    public PercentCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initPaint(context);
    }

    private void initView() {
        // Starts at zero. With a total of 0, the angle keeps its default of 0.
        setPercentage(0, 0);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    private void initPaint(Context context) {
        paint = new Paint();
        paintGray = new Paint();
        paintText = new Paint();
        paint.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        paintText.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        paintGray.setColor(getResources().getColor(R.color.gray));
        paint.setStyle(Paint.Style.STROKE);
        paintGray.setStyle(Paint.Style.STROKE);
        paintText.setStyle(Paint.Style.FILL);
        paint.setTextSize(context.getResources().getDimension(R.dimen.dp_3));
        paintGray.setTextSize(context.getResources().getDimension(R.dimen.dp_3));
        paintText.setTextSize(context.getResources().getDimension(R.dimen.dp_16));
        paintText.setFakeBoldText(true);
        paintText.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paintGray.setAntiAlias(true);
        paintText.setAntiAlias(true);
        paint.setDither(true);
        paintGray.setDither(true);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_3));
        paintGray.setStrokeWidth(context.getResources().getDimension(R.dimen.dp_3));
        rectF = new RectF();
        // Round caps are set only on the progress arc, so its ends are rounded while the
        // background ring's are not.
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Font metrics are read once here, so a later setTextTypeFace does not update the baseline
        // calculation.
        fontMetrics = paintText.getFontMetrics();
    }

    public void setPaintTextColor(int resColor) {
        paintText.setColor(getResources().getColor(resColor));
    }

    public void setPaintBgColor(int resColor) {
        paintGray.setColor(getResources().getColor(resColor));
    }

    public void setPaintProgressColor(int resColor) {
        paint.setColor(getResources().getColor(resColor));
    }

    public void setTextTypeFace(Typeface typeface) {
        paintText.setTypeface(typeface);
    }

    /**
     * @param scheduledNum 已完成
     * @param sumNum       总数
     */
    public void setPercentage(int scheduledNum, int sumNum) {
        count = scheduledNum;
        if (sumNum > 0) {
            // Example: 3 of 12 gives 3 / 12 * 360 = 90 degrees. A total of 0 or less keeps the
            // previous angle, while the count is still updated.
            angle = (scheduledNum / (float) sumNum) * 360;
        }
        // postInvalidate lets these calls come from threads other than the UI thread.
        postInvalidate();
    }

    public void resetView() {
        count = 0;
        angle = 0;
        // Also clears the shared statistics helper's data, so a reset affects more than this view.
        PersonStatisticsHelper.getInstance().clearData();
        postInvalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The origin moves to the view center, so the arc rectangle can be symmetric around 0,0.
        canvas.translate(w / 2, h / 2);
        // Integer division, then a 3 px inset: a 100x80 view gives a radius of 37.
        float radius = (Math.min(w, h) / 2) - 3;
        rectF.set(-radius, -radius, radius, radius);
        // Angles start at -90, which is the top of the circle.
        canvas.drawArc(rectF, -90, 360, false, paintGray);
        // A negative sweep draws counterclockwise from the top; for example, 90 degrees fills the
        // top-left quarter.
        canvas.drawArc(rectF, -90, -angle, false, paint);
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // With the rect centered on 0, the baseline is -(top + bottom) / 2, which puts the middle
        // of the font box on the center. For example, top -20 and bottom 5 give a baseline of 7.
        int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);
        canvas.drawText(count + "", rectF.centerX(), baseLineY, paintText);
    }


    /**
     * 禁止在已完成且可提交的界面点击
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the arc reaches 360 degrees, a touch shows a toast and is not handled, so no click
        // is processed.
        if (angle >= 360f) { // 已经全部完成了
            ToastUtils.showShortSafe("已全部上交");
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
