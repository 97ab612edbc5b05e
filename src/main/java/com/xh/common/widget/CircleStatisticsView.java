/*
 * Draws a progress arc for subNum out of totalNum, with a radial gradient and a glow, and an
 * elapsed-time label in mm:ss form at its center. While the view is attached, a main-thread
 * Handler invalidates it once a second, so each redraw recomputes the label from startTime to now.
 * updateStatistics changes the arc and redraws at once. Drawing uses the smaller side of the view
 * as a square anchored at its top-left corner.
 */
package com.xh.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.xh.ztkt.R;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

/**
 * 饼图 统计
 */

public class CircleStatisticsView extends View {

    private Path path = new Path();
    private Paint textPaint = new Paint();
    private Paint pathPaint = new Paint();
    /**
     * Width of the arc stroke, set to 6dp in the constructor and also used to inset the arc.
     */
    private float pathPaintSize = 0f;

    private float subNum = 0f;
    private float totalNum = 0f;
    private int startColor = Color.parseColor("#81D76D");
    private int endColor = Color.parseColor("#26AF86");


    /**
     * Reference point for the timer label; it defaults to the time the view was constructed.
     */
    private long startTime = System.currentTimeMillis();
    private final static int REFRESH_TIME_LABEL = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_TIME_LABEL) {
                invalidate();
                // The handler reposts itself, so the label refreshes every second until the
                // callbacks are cleared on detach.
                handler.sendEmptyMessageDelayed(REFRESH_TIME_LABEL, 1000);
            }
        }
    };

    public CircleStatisticsView(Context context) {
        this(context, null);
    }


    public CircleStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A software layer lets setShadowLayer draw the glow on the arc stroke, which hardware
        // rendering on older API levels does not draw for shapes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleStatisticsView, defStyleAttr, 0);
        // The text size is 20 px when the attribute is absent.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.CircleStatisticsView_text_size, 20);
        typedArray.recycle();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

        pathPaintSize = dp2px(6f);
        pathPaint.setStrokeWidth(pathPaintSize);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStyle(Paint.Style.STROKE);

    }

    public void setStartTime(long startTime) {
        long currentTimeMillis = System.currentTimeMillis();
        // Zero or a future time falls back to now, so the elapsed time never starts out negative.
        if (startTime > currentTimeMillis || startTime == 0) {
            this.startTime = currentTimeMillis;
        } else {
            this.startTime = startTime;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void updateStatistics(float subNum, float totalNum) {
        this.subNum = subNum;
        this.totalNum = totalNum;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY becomes UNSPECIFIED. For that mode, View's default measuring
        // uses the suggested minimum size (from the background or minWidth/minHeight) instead of
        // the offered size.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size;
        if (getWidth() > getHeight()) {
            size = getHeight();
        } else {
            size = getWidth();
        }
        // Half of the square's side; it serves as the gradient center and radius and as the text
        // center.
        int centerSize = size / 2;

        drawArc(canvas, size, centerSize);
        drawUpdateTime(canvas, centerSize);
    }

    private void drawArc(Canvas canvas, int size, int centerSize) {
        // Nothing is drawn unless the total is positive, which also keeps the sweep calculation
        // from dividing by zero.
        if (totalNum <= 0 || subNum < 0) {
            return;
        }
        RadialGradient radialGradient = new RadialGradient(centerSize, centerSize, centerSize, startColor, endColor, Shader.TileMode.CLAMP);
        pathPaint.setShader(radialGradient);
        pathPaint.setShadowLayer(9f, 0, 0, Color.parseColor("#50C179"));
        // Half the stroke width keeps the round stroke inside the square, and the extra 4dp leaves
        // room for the 9px glow.
        float pathOffset = pathPaintSize / 2 + dp2px(4);
        path.reset();
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise by subNum's share of
        // 360; for example, subNum 3 of totalNum 12 sweeps 90 degrees.
        path.addArc(pathOffset, pathOffset, size - pathOffset, size - pathOffset, -90, subNum * 360 / totalNum);
        canvas.drawPath(path, pathPaint);
    }

    private void drawUpdateTime(Canvas canvas, int centerSize) {
        char[] timeArray = getFormatTime(System.currentTimeMillis() - startTime);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Offset from the center line to the baseline that puts the middle of the text's
        // top-to-bottom box on the center.
        float scole = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        canvas.drawText(timeArray, 0, timeArray.length, centerSize, centerSize + scole, textPaint);
    }

    /**
     * Lookup table: index n gives the character for digit n.
     */
    private char[] minArray = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9'};
    private char[] timeArray = new char[5];

    /**
     * Writes elapsed time as mm:ss into the reused timeArray buffer, so no new array is allocated
     * each second. Hours are computed only to be subtracted and are not shown. For example, 125000
     * ms gives hour 0, minute 2 and second 5, which is written as 02:05; 3725000 ms (1h 2m 5s)
     * also shows 02:05.
     */
    private char[] getFormatTime(long millis) {
        byte hour = (byte) (millis / (60 * 60 * 1000));
        byte minute = (byte) ((millis - hour * 60 * 60 * 1000) / (60 * 1000));
        byte second = (byte) ((millis - hour * 60 * 60 * 1000 - minute * (60 * 1000)) / 1000);
        int minuteTenLabel = minute / 10;
        int minuteSingleLabel = minute % 10;
        timeArray[0] = minArray[minuteTenLabel];
        timeArray[1] = minArray[minuteSingleLabel];
        int secondTenLabel = second / 10;
        int secondSingleLabel = second % 10;
        timeArray[2] = ':';
        timeArray[3] = minArray[secondTenLabel];
        timeArray[4] = minArray[secondSingleLabel];
        return timeArray;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any pending tick is cleared before the loop starts, so reattaching never runs two
        // refresh chains at once.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(REFRESH_TIME_LABEL);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the refresh loop so that no tick invalidates a detached view.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
