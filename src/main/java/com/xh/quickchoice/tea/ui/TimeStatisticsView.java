/*
 * Custom view that draws an elapsed time as a centred mm:ss label and advances it by itself once
 * per second while attached to a window. The shown value is currentTime minus startTime.
 * setStartTime resets both, so the label restarts at 00:00. A handler on the creating thread's
 * looper adds 1000 ms to currentTime on each tick and invalidates, and onDraw then formats and
 * paints the new value. Attaching starts the tick loop through onResume and detaching stops it
 * through onPause; callers may also call these two directly.
 */
package com.xh.quickchoice.tea.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.xh.ztkt.R;

/**
 * 用于展示已有的时长
 */
public class TimeStatisticsView extends View {

    public TimeStatisticsView(Context context) {
        super(context);
    }

    private float subNum = 0;
    private float totalNum = 0;

    private int startColor = Color.parseColor("#81D76D");    //  渐变的开始颜色
    private int endColor = Color.parseColor("#26AF86");      //  渐变的结束颜色

    private static final int REFRESH_TIME_LABEL = 1;

    /**
     * Defaults to the construction time. currentTime starts equal to it until setStartTime or
     * setCurrentTime is called.
     */
    private long startTime = System.currentTimeMillis();
    private long currentTime = startTime;

    private Paint textPaint = new Paint();
    private Paint pathPaint = new Paint();
    private Path path = new Path();
    private float pathPaintSize = 0;

    public TimeStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Text size and colour come from the CircleStatisticsView styleable; the size falls back
        // to 20 px when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleStatisticsView);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.CircleStatisticsView_text_size, 20);
        int textColor = typedArray.getColor(R.styleable.CircleStatisticsView_text_color, context.getResources().getColor(R.color.comm_btn_menu_text_color));

        // Recycle only after every attribute has been read; the TypedArray must not be used after
        // this call.
        typedArray.recycle();

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Stroke width is 6 dp converted to pixels for the current display density.
        pathPaintSize = dp2px(6);
        pathPaint.setStrokeWidth(pathPaintSize);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStyle(Paint.Style.STROKE);
    }

    public TimeStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the end of the shown interval directly; each later tick keeps adding one second to this
     * value.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setStartTime(long startTime) {
        // Both fields get the same value, so the elapsed difference becomes zero and the label
        // shows 00:00 until the next tick.
        this.currentTime = this.startTime = startTime;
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

        // A non-EXACTLY spec keeps its size but becomes UNSPECIFIED, so View's default measuring
        // returns the suggested minimum size instead of the offered space.
        if (widthMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half of the smaller side is passed on as the vertical centre, e.g. a 300x200 view gives
        // 100; horizontally the text is centred on the full width.
        int wh = getWidth() > getHeight() ? getHeight() : getWidth();
        drawUpdateTime(canvas, wh / 2);
    }


    private char[] minArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    private void drawUpdateTime(Canvas canvas, int wh) {
        char[] chars = getFormatTime(currentTime - startTime);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // 计算每行文字baseline，即每行左下角的坐标
        float baseline = wh + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);

        // Adding half the glyph height minus the descent centres the text on wh: with top -20 and
        // bottom 5 the baseline is wh + 12.5 - 5 = wh + 7.5.
        canvas.drawText(chars, 0, chars.length, getWidth() * 1.0f / 2, baseline, textPaint);
    }

    /**
     * Shared buffer returned by getFormatTime, so each call overwrites the previous result;
     * drawText reads it straight away.
     */
    private char[] timeArray = new char[5];

    /**
     * Splits milliseconds into hours, minutes and seconds but writes only mm:ss. For 3,725,000 ms,
     * hour is 1, min is 2 and sec is 5, giving 02:05.
     */
    private char[] getFormatTime(long ms) {
        long time = ms;
        byte hour = (byte) (time / (60 * 60 * 1000));
        long tempHour = time - (hour * 60 * 60 * 1000);
        byte min = (byte) (tempHour / (60 * 1000));
        long tempMin = time - (hour * 60 * 60 * 1000) - (min * 60 * 1000);
        byte sec = (byte) (tempMin / 1000);

        int minFirst = min / 10;
        int minSecond = min % 10;

        int secFirst = sec / 10;
        int secSecond = sec % 10;

        timeArray[0] = minArray[minFirst];
        timeArray[1] = minArray[minSecond];
        timeArray[2] = ':';
        timeArray[3] = minArray[secFirst];
        timeArray[4] = minArray[secSecond];
        return timeArray;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the one-second tick whenever the view enters a window.
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are removed before detaching, so the handler stops invalidating a view
        // that is no longer shown.
        onPause();
        super.onDetachedFromWindow();
    }

    public void onPause() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onResume() {
        // Clearing queued messages first keeps a single tick chain, so repeated onResume calls do
        // not make the clock run faster.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(REFRESH_TIME_LABEL, 1000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_TIME_LABEL) {
                // The clock counts ticks instead of reading the system time. Each handled message
                // adds exactly one second, and the message re-posts itself for the next tick.
                currentTime += 1000;
                invalidate();
                handler.sendEmptyMessageDelayed(REFRESH_TIME_LABEL, 1000);
            }
        }
    };

    /**
     * dp转像素
     */
    private float dp2px(float dpVal) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, dm);
    }

}
