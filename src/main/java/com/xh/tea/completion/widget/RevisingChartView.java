/*
 * Draws a pie chart of finished versus unfinished students, with the finished sector sweeping
 * counter-clockwise from twelve o'clock and the unfinished sector sweeping clockwise. Callers pass
 * the two counts to setAngle, which stores them, converts the finished share into whole degrees
 * and requests a redraw. onSizeChanged records the view size that onDraw uses to centre the chart.
 * onDraw picks one of four layouts from the counts: a single full disc with a centred caption when
 * either count or both are zero, or two sectors, each labelled by a leader line and text outside
 * the disc.
 */
package com.xh.tea.completion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xh.business_module.R;

public class RevisingChartView extends View {

    private Paint mLinePaint;
    private Paint mSubmitPaint;
    private Paint mTextPaint;

    private Paint mUnSubmitPaint;

    private Context mContext;

    private int height;
    private int width;
    private int mSubmitNum;
    private int mUnSubmitNum;

    private int mAngle;//第一个圆弧的所占角度
    private RectF mSubmitRectf;
    private RectF mUnSubmitRectf;


    /**
     * Canvas measures angles clockwise from three o'clock, so -90 starts both sectors at twelve
     * o'clock; initPaint sets the same value again.
     */
    private float mStartAngle = -90;

    /**
     * Disc radius in pixels from the dp_150 dimension; it does not follow the view's measured
     * size, so the view must be large enough to hold the disc and its outside labels.
     */
    private float mRadius;

    public void setAngle(int submitNum, int unSubmitNum) {
        this.mSubmitNum = submitNum;
        this.mUnSubmitNum = unSubmitNum;
        // Truncates to whole degrees: 3 finished and 5 unfinished give 3/8*360 = 135. If both
        // counts are 0, the float division yields NaN, which Java casts to 0, and onDraw then
        // takes its empty-chart branch without reading mAngle.
        this.mAngle = (int) ((float) submitNum / (submitNum + unSubmitNum) * 360);
        // postInvalidate rather than invalidate, so this may be called from a thread other than
        // the UI thread.
        postInvalidate();
    }

    public RevisingChartView(Context context) {
        this(context, null);
    }

    public RevisingChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevisingChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initPaint();
    }

    private void initPaint() {

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(getResources().getColor(R.color.color_979797));
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setTextSize(mContext.getResources().getDimension(R.dimen.dp_10));

        mSubmitPaint = new Paint();
        mSubmitPaint.setAntiAlias(true);
        mSubmitPaint.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        mSubmitPaint.setStyle(Paint.Style.FILL);
        mSubmitPaint.setTextSize(mContext.getResources().getDimension(R.dimen.dp_30));

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(getResources().getColor(R.color.color_666666));
        mTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.dp_20));
        // Centre alignment makes each label's x coordinate its horizontal midpoint, which the
        // dp_60 offsets in onDraw rely on to centre text over the dp_120 leader lines.
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mUnSubmitPaint = new Paint();
        mUnSubmitPaint.setAntiAlias(true);
        mUnSubmitPaint.setColor(getResources().getColor(R.color.chart_unsubmit_color));
        mUnSubmitPaint.setTextSize(mContext.getResources().getDimension(R.dimen.dp_30));
        mUnSubmitPaint.setStyle(Paint.Style.FILL);

        mSubmitRectf = new RectF();
        mUnSubmitRectf = new RectF();

        mStartAngle = -90;

        mRadius = mContext.getResources().getDimension(R.dimen.dp_150);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view centre, so every rectangle and coordinate below is relative
        // to the disc centre; width and height come from onSizeChanged.
        canvas.translate(width / 2, height / 2);
        if (mSubmitNum == 0 && mUnSubmitNum == 0) {
            mSubmitRectf.set(-mRadius, -mRadius, mRadius, mRadius);
            canvas.drawArc(mSubmitRectf, 0, 360, true, mSubmitPaint);


            // mTextPaint is shared; the two-sector branch sets its grey again before drawing
            // its labels.
            mTextPaint.setColor(getResources().getColor(R.color.color_ffffff));
            canvas.drawText("没有学生需要订正 ", 0, 0, mTextPaint);
        } else if (mSubmitNum == 0) {
            mSubmitRectf.set(-mRadius, -mRadius, mRadius, mRadius);
            canvas.drawArc(mSubmitRectf, 0, 360, true, mUnSubmitPaint);


            mTextPaint.setColor(getResources().getColor(R.color.color_ffffff));
            canvas.drawText(mUnSubmitNum + "人未完成", 0, 0, mTextPaint);

        } else if (mUnSubmitNum == 0) {
            mSubmitRectf.set(-mRadius, -mRadius, mRadius, mRadius);
            canvas.drawArc(mSubmitRectf, 0, 360, true, mSubmitPaint);


            mTextPaint.setColor(getResources().getColor(R.color.color_ffffff));
            canvas.drawText(mSubmitNum + "人已完成", 0, 0, mTextPaint);

        } else {

            mTextPaint.setColor(getResources().getColor(R.color.color_666666));
            //已提交数据
            mSubmitRectf.set(-mRadius, -mRadius, mRadius, mRadius);

            // 未提交数据
            mUnSubmitRectf.set(-mRadius, -mRadius, mRadius, mRadius);
            // A negative sweep draws the finished sector counter-clockwise from twelve o'clock, so
            // it occupies the left side of the disc.
            canvas.drawArc(mSubmitRectf, mStartAngle, -mAngle, true, mSubmitPaint);

            // Angle in degrees between the vertical axis and the finished sector's bisector,
            // folded into 0..90 so that sine and cosine give positive x and y distances; e.g.
            // mAngle 135 gives 67 (integer halving), and mAngle 270 gives 180-135 = 45, measured
            // from the bottom.
            int submitFinal = mAngle <= 180 ? mAngle / 2 : 180 - mAngle / 2;//转换后的角度
            double cosValue = submitFinal * Math.PI / 180;
            float sinValue = (float) Math.sin(cosValue);
            float cosValue1 = (float) Math.cos(cosValue);


            // The label anchor sits dp_10 outside the rim on that bisector; x is negated below
            // because this sector lies left of centre.
            float endX1 = (float) ((mRadius + mContext.getResources().getDimension(R.dimen.dp_10)) * Math.sin(cosValue));
            float endY1 = (float) ((mRadius + mContext.getResources().getDimension(R.dimen.dp_10)) * Math.cos(cosValue));
            // Up to 180 degrees the bisector points into the upper half, so y is negated (screen y
            // grows downward); beyond 180 it points into the lower half and y stays positive.
            if (mAngle <= 180) {
                //横线
                canvas.drawLine(-endX1, -endY1, -endX1 - mContext.getResources().getDimension(R.dimen.dp_120), -endY1, mLinePaint);
                // The text is centred dp_60 along the dp_120 line, which is its midpoint, and sits
                // dp_10 above it.
                canvas.drawText(mSubmitNum + "人已完成", -endX1 - mContext.getResources().getDimension(R.dimen.dp_60), -endY1 - mContext.getResources().getDimension(R.dimen.dp_10), mTextPaint);


            } else {
                canvas.drawLine(-endX1, endY1, -endX1 - mContext.getResources().getDimension(R.dimen.dp_120), endY1, mLinePaint);
                canvas.drawText(mSubmitNum + "人已完成", -endX1 - mContext.getResources().getDimension(R.dimen.dp_60), endY1 - mContext.getResources().getDimension(R.dimen.dp_10), mTextPaint);

            }
            canvas.save();
            // Bisector of the unfinished sector, folded the same way: measured from the top when
            // under 90 and from the bottom otherwise; e.g. mAngle 135 gives 225, halved to 112,
            // folded to 68.
            int unSubmitAngle = 360 - mAngle;
            int unsubmit = unSubmitAngle / 2;
            int unSubmitFinal = unsubmit > 90 ? (180 - unsubmit) : unsubmit;
            double cosValue11 = unSubmitFinal * Math.PI / 180;
            // Shifts the unfinished sector 15 raw pixels, not a dp dimension, outward along its
            // bisector to separate it from the finished sector; for the 68-degree example, moveX =
            // (int)(15*sin 68) = 13 and moveY = (int)(15*cos 68) = 5.
            int pixMove = 15;
            int moveX = (int) (pixMove * Math.sin(cosValue11));
            int moveY = (int) (pixMove * Math.cos(cosValue11));
            // The shift goes up when the sector spans less than 180 degrees and down otherwise,
            // matching the half its bisector points into.
            canvas.translate(moveX, (360 - mAngle) < 180 ? -moveY : moveY);
            // A positive sweep from twelve o'clock draws clockwise and fills the right side left
            // by the finished sector; this arc and the labels below are drawn on the shifted
            // canvas, so they all move together.
            canvas.drawArc(mUnSubmitRectf, mStartAngle, 360 - mAngle, true, mUnSubmitPaint);


            float sinValue12 = (float) Math.sin(cosValue11);
            float cosValue3 = (float) Math.cos(cosValue11);
            float endX12 = (float) ((mRadius + mContext.getResources().getDimension(R.dimen.dp_10)) * Math.sin(cosValue11));
            float endY12 = (float) ((mRadius + mContext.getResources().getDimension(R.dimen.dp_10)) * Math.cos(cosValue11));
            // Same placement rule as the finished label, mirrored to the right of the disc.
            if (unSubmitAngle <= 180) {

                //横线
                canvas.drawLine(endX12, -endY12, endX12 + mContext.getResources().getDimension(R.dimen.dp_120), -endY12, mLinePaint);
                canvas.drawText(mUnSubmitNum + "人未完成", endX12 + mContext.getResources().getDimension(R.dimen.dp_60), -endY12 - mContext.getResources().getDimension(R.dimen.dp_10), mTextPaint);


            } else {

                canvas.drawLine(endX12, endY12, endX12 + mContext.getResources().getDimension(R.dimen.dp_120), endY12, mLinePaint);
                canvas.drawText(mUnSubmitNum + "人未完成", endX12 + mContext.getResources().getDimension(R.dimen.dp_60), endY12 - mContext.getResources().getDimension(R.dimen.dp_10), mTextPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for the centring translate at the start of onDraw.
        this.width = w;
        this.height = h;
    }
}
