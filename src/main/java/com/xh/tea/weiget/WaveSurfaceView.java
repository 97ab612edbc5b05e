/*
 * Draws a scrolling audio waveform on a SurfaceView. Each sample index is one pixel column, and
 * the indicator line sits half the width in from the left. Amplitudes and timestamps come in
 * through drawDataBufferWave and are kept in two SparseIntArrays keyed by sample index. mScrollX
 * shifts the canvas so the visible window follows recording, drags or a proportional position.
 * Drawing runs on the caller's thread or on a single-thread executor that exists only between
 * surfaceCreated and surfaceDestroyed. Every scroll or status change reports the indicator's
 * sample number and time through OnScrollCallBack, so a callback must be set before any of these
 * calls.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.xh.business_module.R;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 波形绘制，使用{@link SurfaceView}负责音频的的可视化。
 */
public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final String TAG = "WaveSurfaceView";
    private ThreadPoolExecutor executorService; // 线程
    private SurfaceHolder mSurfaceHolder;

    private OnScrollCallBack scrollCallBack; // 滑动回调
    /**
     * Set in status 1 as the number of samples divided by the last stored timestamp.
     */
    private float linesTime; // 音柱数与时长之比
    private int drawWaveWidth; // 可以绘制的宽度
    private Paint mPaint;
    private Paint linePaint;
    private Paint midLinePaint; // 中线的画笔
    private Paint coverLinePaint;
    private int backGroundColor, lineColor; // 上下的背景颜色，波浪线的颜色
    private int midLineColor; // 0线的颜色
    private int indicatorLineColor;
    private int coverLineColor; // 负值波形线的颜色
    private Rect dirtyRect; // 绘制区域

    private int timeTextColor;
    private int backGroundAlpha, backGroundRed, backGroundGreen, backGroundBlue;

    // 点的数据
    private int[] samplePointData = new int[2];
    /**
     * Half the surface width, set in initParam. While fewer samples than this are stored, the
     * indicator follows the data end instead of staying at the centre.
     */
    private int indicatorWidth = 0;
    private int mFinalIndicatorWidth;
    /**
     * Keyed by sample index. Values are amplitude/3, and negative values mark samples recorded
     * over existing ones, which are drawn with coverLinePaint.
     */
    private SparseIntArray sampleSparse = new SparseIntArray();
    /**
     * Keyed by sample index, holding that sample's time in milliseconds. A missing key reads as 0.
     */
    private SparseIntArray sampleTimeSparse = new SparseIntArray();

    private int width, height;
    private int drawTimeStep; // 绘制时间的间隔
    /**
     * Offset in samples (pixels) applied by translating the canvas. It is negative while the data
     * does not yet reach the indicator.
     */
    private int mScrollX; // 当前的滑动的距离
    private int lastScrollX = 0; // 上一次的距离
    private boolean scrollEnable, touchEnable; // 滑动，触摸

    private boolean hasMoved; // 触摸后，是否产生过移动
    private double lastEvX;
    private int statusOnTouch = -1; // 触摸时的状态
    private int recordStatus = 1; // 由外部Ui控制 状态
    private Bitmap mBitmap; // 指示线
    private char[] minArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * Shared output buffer of getFormatTime, overwritten on each call.
     */
    private char[] timeArray = new char[6];// 00'00"
    private static final long HOUR = 60 * 60 * 1000;
    private static final long MINUTE = 60 * 1000;

    public WaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainParams(context, attrs);
        initView();
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * Reads colours from the view's styleable attributes, falling back to the defaults given. The
     * array is recycled once all values are read.
     */
    private void obtainParams(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveSurfaceView);
        backGroundColor = typedArray.getColor(R.styleable.WaveSurfaceView_bgColor, Color.DKGRAY);
        lineColor = typedArray.getColor(R.styleable.WaveSurfaceView_lineColor, Color.WHITE);
        coverLineColor = typedArray.getColor(R.styleable.WaveSurfaceView_coverLineColor, Color.RED);
        indicatorLineColor =
                typedArray.getColor(R.styleable.WaveSurfaceView_indicatorLineColor, Color.WHITE);
        timeTextColor =
                typedArray.getColor(R.styleable.WaveSurfaceView_showTimeTextColor, Color.WHITE);
        midLineColor = typedArray.getColor(R.styleable.WaveSurfaceView_midLineColor, Color.WHITE);
        typedArray.recycle();
    }

    /**
     * 初始化SurfaceView
     */
    private void initView() {
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        // Places the surface above the window, and the translucent format lets pixels cleared to
        // transparent show what lies behind.
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_16));
        linePaint = new Paint();
        midLinePaint = new Paint();
        coverLinePaint = new Paint();

        initPaint(mPaint, indicatorLineColor);

        initPaint(linePaint, lineColor);
        linePaint.setDither(true);
        linePaint.setAntiAlias(false);

        initPaint(midLinePaint, lineColor);

        initPaint(coverLinePaint, coverLineColor);

        coverLinePaint.setDither(true);
        coverLinePaint.setAntiAlias(false);

        backGroundAlpha = Color.alpha(backGroundColor);
        backGroundRed = Color.red(backGroundColor);
        backGroundGreen = Color.green(backGroundColor);
        backGroundBlue = Color.blue(backGroundColor);

    }

    private void initPaint(Paint paint, int color) {
        paint.setColor(color);
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置画笔样式：此处为圆形样式
    }

    /**
     * 滑动回调
     */
    public void setScrollCallBack(OnScrollCallBack scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

    /**
     * 设置状态
     */
    public void setRecordStatus(int status) {
        // Status 0 drops overwrite marks after a drag, status 3 drops them unconditionally, and
        // status 1 freezes the indicator position and computes the samples-per-ms ratio.
        recordStatus = status;
        switch (status) {
            case 0:
                if (hasMoved) {
                    resetLineColors();
                    hasMoved = false;
                }
                break;
            case 3:
                changeIndicatorWidth();
                resetLineColors();
                break;
            case 1:
                changeIndicatorWidth();
                mFinalIndicatorWidth = getIndicatorIndex();

                int length = sampleTimeSparse.get(sampleTimeSparse.size() - 1);
                linesTime = (float) sampleSparse.size() / length;
                break;
        }
        // Runs for every status value, so the listener is told the indicator position even for
        // statuses outside the switch.
        previewPointCallBack();
    }

    /**
     * 重设指示线前的波形颜色
     */
    private void resetLineColors() {
        int count = sampleSparse.size();
        for (int indicatorIndex = 0; indicatorIndex < count; indicatorIndex++) {
            // Taking the absolute value turns every overwritten (negative) sample back into a
            // normal one.
            sampleSparse.put(indicatorIndex, Math.abs(sampleSparse.get(indicatorIndex)));
        }
    }

    /**
     * 重设绘制区域
     */
    private void changeIndicatorWidth() {
        drawWaveWidth = width;
        // One column wider than the drawable width, so the line at x = width is not clipped.
        dirtyRect = new Rect(0, 0, drawWaveWidth + 1, height);
    }

    /**
     * 返回指示线的位置，指在屏幕中的位置
     */
    private int getIndicatorIndex() {
        int index;
        // With enough data the indicator is fixed at half width plus scroll. Otherwise it sits at
        // the end of the data, e.g. 300 samples gives 300.
        if (sampleSparse.size() > indicatorWidth) {
            index = indicatorWidth + mScrollX;
        } else {
            index = sampleSparse.size();
        }
        return index;
    }

    /**
     * 点的监听回调
     */
    private void previewPointCallBack() {
        int point = getIndicatorSampleIndex();
        int time = sampleTimeSparse.get(point);
        samplePointData[0] = (point) + 1;
        samplePointData[1] = time;
        // Reports a 1-based sample number together with the timestamp of the sample under the
        // indicator.
        scrollCallBack.onWaveViewScrolled(samplePointData);
        lastScrollX = mScrollX;
    }

    /**
     * 指示线所在的采样点下标
     */
    private int getIndicatorSampleIndex() {
        int index;

        if (sampleSparse.size() > indicatorWidth) {
            index = indicatorWidth + mScrollX;
        } else {
            index = mScrollX + sampleSparse.size();
        }

        // Converts to a 0-based index. For width 1080, 800 samples and mScrollX 100: 540+100 =
        // 640, which returns 639. An index of 0 or 1 is returned unchanged.
        return index > 1 ? index - 1 : index;
    }

    /**
     * 回到起点
     */
    public void scrollToFirstWave() {
        HLog.i(TAG, "scrollToFirstWave");
        if (enoughIndicatorLine()) {// 数据量足够时，移动到起点
            // Scrolling by minus half the width puts sample 0 under the indicator.
            mScrollX = -width / 2;
        } else {// 数据量<屏幕/2,移动到指示线
            mScrollX = -getIndicatorIndex();
        }

    }

    /**
     * 是否足够指示线的位置
     */
    private boolean enoughIndicatorLine() {
        boolean flag = false;
        if (sampleSparse.size() > indicatorWidth) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 移动到指示线
     */
    public void scrollToIndicator() {
        // The scrollBy call below clamps the 1 back to the maximum, but it still queues a redraw
        // and a callback.
        mScrollX = getMaxScrollX();
        // 微小的偏移，用于重绘SurfaceView
        scrollBy(1, 0);
    }

    /**
     * 移动的最大距离
     */
    private int getMaxScrollX() {
        int maxScrollX;

        int size = sampleSparse.size();
        if (size - indicatorWidth > 0) {// 数据量足够时，移动到终点
            // Scroll that brings the newest sample to the indicator, e.g. 2000 samples with width
            // 1080 gives 2000 − 540 = 1460.
            maxScrollX = size - indicatorWidth;
        } else {// 数据量<屏幕/2,移动到起点
            maxScrollX = 0;
        }

        return maxScrollX;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        HLog.i(TAG, "surfaceCreated:" + getWidth());
        // A single worker means draws queue in order. CallerRunsPolicy runs a rejected draw on the
        // calling thread unless the pool is shut down, in which case the draw is dropped.
        executorService = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        executorService.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LLog.i(TAG, "surfaceChanged:" + width);
        this.height = height;
        this.width = width;
        // Width and height must be stored first, because initParam and the first draw read them.
        initParam(width);
        executeThreads();
    }

    /**
     * 初始化参数
     */
    private void initParam(int width) {
        indicatorWidth = width / 2;
        drawTimeStep = indicatorWidth;
        // Replaced straight away by changeIndicatorWidth, which uses width + 1.
        dirtyRect = new Rect(0, 0, width, height);
        changeIndicatorWidth();
    }

    /**
     * 开启线程
     */
    private void executeThreads() {
        executorService.execute(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (executorService != null && !executorService.isShutdown()) {
            // A new executor is created on the next surfaceCreated. Until then scrollBy and
            // surfaceChanged submit work to this shut-down pool.
            executorService.shutdown();
        }
    }


    /**
     * 设置滑动
     */
    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
        // Recomputes the indicator, time step and dirty rect from the stored width.
        initParam(width);
    }

    /**
     * 设置触摸
     */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /**
     * 录制的绘制波形
     */
    public synchronized void drawDataBufferWave(int maxValue, int currentSampleIndex, int currMs) {
        maxValue = Math.abs(maxValue);

        int size = sampleSparse.size();
        if (currentSampleIndex < size) {// 已有的点取负值
            // An index already present is being recorded over, so its value is stored negative to
            // draw it in the cover colour.
            maxValue = -maxValue;
        }
        int currValue = maxValue;
        sampleTimeSparse.put(currentSampleIndex, currMs);
        // Scales by a third with a floor of 2 when the result is 0. For example, 300 stores 100,
        // −300 stores −100, and 2 or −1 store 2.
        sampleSparse.put(currentSampleIndex, currValue / 3 == 0 ? 2 : currValue / 3);
        // Once data passes the indicator, or while still scrolled left, each new sample advances
        // the view one column so the newest sample stays under the indicator.
        if (sampleSparse.size() > indicatorWidth || mScrollX < 0) {
            mScrollX++;
            previewPointCallBack();
        }
        drawLines();
    }

    /**
     * 所有的绘制
     */
    private void drawLines() {
        // Returns without drawing when the surface cannot be locked, for example before creation
        // or after destruction.
        Canvas canvas = clearDraw();
        if (canvas == null) {
            return;
        }
        drawMidLine(canvas);
        drawIndicator(canvas);
        int size = sampleSparse.size();
        drawSampleLines(canvas, size);
        // Must follow every successful lockCanvas, otherwise the surface stays locked.
        mSurfaceHolder.unlockCanvasAndPost(canvas); // 解锁画布提交画好的图像
    }

    /**
     * 清空画板
     */
    public Canvas clearDraw() {
        Canvas canvas = mSurfaceHolder.lockCanvas(dirtyRect); // 锁定画布
        if (canvas != null) {
            // CLEAR mode wipes the previous frame to full transparency rather than painting over
            // it.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        return canvas;
    }

    /**
     * y正半轴，绘制mid-Line
     */
    private void drawMidLine(Canvas canvas) {
        // After this translate, x is a sample index and y = 0 is the vertical centre. The later
        // draws rely on these coordinates.
        canvas.translate(-mScrollX, height / 2);// Y坐标为屏幕的1/2
        canvas.drawLine(mScrollX, 0, mScrollX + width, 0, midLinePaint);
    }

    /**
     * 绘制指示线
     */
    private void drawIndicator(Canvas canvas) {
        int indicatorX = getIndicatorIndex();// X坐标
        if (!enoughIndicatorLine()) {
            // Without enough data, getIndicatorIndex returns the data size, so adding mScrollX
            // keeps the bitmap at the data end in translated coordinates.
            indicatorX += mScrollX;
        }
        if (mBitmap == null) {
            // Decoded once and then cached. It is drawn vertically centred on the middle line.
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.instructions_lines);
        }
        canvas.drawBitmap(mBitmap, indicatorX, -mBitmap.getHeight() / 2, mPaint);
    }

    /**
     * 绘制波浪进度条
     */
    private void drawSampleLines(Canvas canvas, int axleW) {
        int startW = mScrollX >= 0 ? mScrollX : 0;
        // Visible range is [max(mScrollX, 0), min(size, mScrollX + drawWaveWidth)), so columns
        // left of the first sample or past the data are skipped.
        int endW = axleW < (mScrollX + drawWaveWidth) ? axleW : (mScrollX + drawWaveWidth);// 当前可见区域的末尾

        for (int xAxis = startW; xAxis < endW; xAxis++) { // x轴点 开始和结束
            // 时间
            if (xAxis % drawTimeStep == 0) {
                // 时间格式 00'00"
                char[] timer = getFormatTime(sampleTimeSparse.get(xAxis));


                canvas.drawText(timer, 0, timer.length, xAxis, height / 2, mPaint); // 绘制文字
            }
            // 画竖线
            if (xAxis % 2 == 0) { // 隔一个点绘制
                int value = sampleSparse.get(xAxis);
                if (value < 0) {
                    // Lines run from value to −value, so they are symmetric about the centre line.
                    // For negative values the two ends are simply swapped.
                    canvas.drawLine(xAxis, value, xAxis, -value, coverLinePaint);
                } else {
                    canvas.drawLine(xAxis, value, xAxis, -value, linePaint);
                }
            }
        }

    }

    /**
     * 返回格式为 00'00" 的分秒时间
     */
    public char[] getFormatTime(long time) {
        // Hours are stripped and never shown. For example, 125000 ms gives 0 h, 2 min, 5 s, so the
        // result is 02'05".
        byte hour = (byte) (time / (HOUR));
        long lastTime = time - hour * HOUR;
        byte minute = (byte) (lastTime / MINUTE);
        lastTime = lastTime - minute * MINUTE;
        byte seconds = (byte) (lastTime / 1000);
        int pastMiute = minute / 10;
        int curMiute = minute % 10;
        timeArray[0] = minArray[pastMiute];
        timeArray[1] = minArray[curMiute];

        int pastSeconds = seconds / 10;
        int curSeconds = seconds % 10;
        timeArray[2] = '\'';
        timeArray[3] = minArray[pastSeconds];
        timeArray[4] = minArray[curSeconds];
        timeArray[5] = '"';
        return timeArray;
    }


    /**
     * 按比例滑动并绘制
     */
    public void drawScrollWave(int status, float scale) {
        // Maps scale onto the data from the minimum scroll. For width 1080, 2000 samples and scale
        // 0.5: −540 + 1000 = 460.
        mScrollX = (int) (getMinScrollX() + scale * sampleSparse.size());
        int lastX = lastScrollX; // 上一次滑动的距离
        // Only forward movement is drawn. An equal value is nudged one column forward so each call
        // still redraws.
        if (mScrollX < lastX) {
            return;
        } else if (mScrollX == lastX) {
            mScrollX = mScrollX + 1;
        }
        lastScrollX = mScrollX;
        drawLines();
    }

    /**
     * 最小的滑动距离
     */
    private int getMinScrollX() {

        int minScrollX;
        if (enoughIndicatorLine()) {// 数据量足够时，移动到起点
            minScrollX = -width / 2;
        } else {// 数据量<屏幕/2,移动到指示线
            minScrollX = -getIndicatorIndex();
        }
        return minScrollX;

    }

    /**
     * 触摸监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Dragging needs both flags set. Otherwise the event goes to the default SurfaceView
        // handling.
        if (!scrollEnable || !touchEnable) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastEvX = ev.getX();
                statusOnTouch = recordStatus;
                scrollCallBack.onTouchStarted();
                break;
            case MotionEvent.ACTION_MOVE:
                // Negated so that dragging to the right moves back toward earlier samples.
                scrollBy(-(int) computeEvX(ev), 0);
                break;
            case MotionEvent.ACTION_UP:
                // Reports the recordStatus captured at ACTION_DOWN, not the current one.
                scrollCallBack.onTouchFinished(statusOnTouch);
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollCallBack.onTouchFinished(statusOnTouch);
                break;
        }

        // Set for every handled event, including a down with no movement, so setRecordStatus(0)
        // then resets overwrite marks.
        hasMoved = true;
        return true;
    }

    private double computeEvX(MotionEvent ev) {
        double deltaX = ev.getX() - lastEvX;
        lastEvX = ev.getX();
        return deltaX;
    }

    /**
     * 滑动
     */
    @Override
    public void scrollBy(int dx, int dy) {

        // The lower bound puts sample 0 under the indicator, or, with little data, puts the data
        // end there. The upper bound is getMaxScrollX.
        int minX = -indicatorWidth;// 滑动最小距离
        int maxX = getMaxScrollX();// 滑动最大距离
        if (!enoughIndicatorLine()) {
            minX = -getIndicatorIndex();// 没有足够的数据量
        }

        mScrollX += dx;
        if (mScrollX < minX) {
            mScrollX = minX;
        } else if (mScrollX > maxX) {
            mScrollX = maxX;
        } else {
            // The View's own scroll is moved only when no clamping happened, while mScrollX is
            // always updated.
            super.scrollBy(dx, dy);
        }

        // Requires surfaceCreated to have run, since the executor is only created there.
        executorService.execute(this);
        previewPointCallBack();
    }

    /**
     * 指示线的时间
     */
    private int getIndicatorTime() {
        int indicatorSampleIndex = getIndicatorSampleIndex();
        // Timestamp of the sample under the indicator, or 0 if that index has no entry.
        return sampleTimeSparse.get(indicatorSampleIndex);
    }

    /**
     * 是否在指示线上
     */
    public boolean isOnIndicatorLine() {
        boolean flag = false;

        if (enoughIndicatorLine() || mScrollX >= 0) {
            // True only when the indicator position equals the data size, meaning the indicator is
            // at the newest sample.
            flag = sampleSparse.size() == getIndicatorIndex() ? true : false;
        }

        return flag;
    }

    /**
     * 波形图的大小
     */
    public int getSampleDataSize() {
        return sampleSparse.size();
    }

    public long getAudioLength() {
        // Time at the highest stored index, or 0 when no data is stored.
        return sampleTimeSparse.get(sampleTimeSparse.size() - 1);
    }

    /**
     * 在线程中执行绘制
     */
    @Override
    public synchronized void run() {
        // Draws while recording (status 0) or whenever scrolling is enabled. Otherwise the queued
        // task does nothing.
        if (drawEnable() || scrollEnable) {
            drawLines();
        }
    }

    private boolean drawEnable() {
        return recordStatus == 0;
    }

    /**
     * 清空数据
     */
    public void clearDrawData() {
        sampleTimeSparse.clear();
        sampleSparse.clear();
        // Hides the view but leaves scroll state unchanged for the next data.
        setVisibility(GONE);
    }

    /**
     * 滑动监听
     */
    public interface OnScrollCallBack {
        void onWaveViewScrolled(int[] pointData);

        void onTouchFinished(int statusOnTouch);

        void onTouchStarted();
    }
}
