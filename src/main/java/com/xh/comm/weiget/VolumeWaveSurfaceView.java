/*
 * Draws six white vertical bars, centered vertically, onto a transparent TextureView from a single
 * background thread. drawVolume stores each sample in a ring of six slots and queues run on every
 * sixth call; run locks the canvas, clears it and draws one bar per slot. The executor exists only
 * between onSurfaceTextureAvailable and onSurfaceTextureDestroyed, so samples fed outside that
 * window are stored but not drawn.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.xh.business_module.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 输出的音量波
 */
public class VolumeWaveSurfaceView extends TextureView implements Runnable, TextureView.SurfaceTextureListener {
    private Paint mPaint;
    private float mWaveWidth;
    private int offset = 3; // 线间距
    private Context mContext;
    private int height = 0;
    private ThreadPoolExecutor executorService;

    // 六个音量图层，这里可以记录每个线的位置
    private int volumeIndex = 0;
    private float[] volumeList = new float[6];

    public VolumeWaveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public VolumeWaveSurfaceView(Context context) {
        this(context, null);
    }

    public VolumeWaveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setOpaque(false);
        setSurfaceTextureListener(this);

        mWaveWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_1);

        offset = mContext.getResources().getDimensionPixelSize(R.dimen.dp_4);

        // 画笔设置
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(mWaveWidth);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        // getHeight is normally still 0 in the constructor; the surface callbacks replace this
        // with the real height that run centers on.
        height = getHeight();
    }

    /**
     * Scales rmsdb by height/255 before storing: with height 60, rmsdb 255 stores 60 and 85 stores
     * 20. While getHeight is 0, 255/0 is float infinity, so every sample stores 0. Since
     * volumeIndex is incremented first, slots fill 1..5 then 0, and a draw is queued when the
     * index reaches 5, 11, 17 and so on.
     */
    public void drawVolume(int rmsdb) {
        ++volumeIndex;
        volumeList[volumeIndex % volumeList.length] = rmsdb / (255.0f / getHeight());
        // 当达到6个线的长度时绘制一次。可以理解为绘制频率
        if (volumeIndex % volumeList.length == volumeList.length - 1) {
            try {
                if (executorService != null) {
                    executorService.execute(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.height = height;
        executorService = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        // A fixed pool's queue is unbounded, so tasks are only rejected after shutdown, and this
        // policy then discards them rather than running them on the caller.
        executorService.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        executorService.execute(this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.height = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void run() {
        try {
            Canvas canvas = lockCanvas();
            if (canvas == null) return;
            // 透明背景
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);

            //让目标角标变为中心角标
            canvas.translate(0, (float) (height / 2.0));
            for (int j = 0, len = volumeList.length; j < len; j++) { // 绘制这么多条竖线
                // 线条以中心为基准上下对称，半长为音量值的 1.5 倍
                float volume = 3f * volumeList[j] / 2;
                float top = -volume;
                if (top <= 0 && top >= -2) {
                    // 对最小值做一定限制，防止太小不明显，
                    top = -2;
                }
                float bottom = volume;
                if (volume >= 0 && volume <= 2) {
                    // 对最小值做一定限制，防止太小不明显，
                    bottom = 2;
                }
                // Bars sit offset apart starting mWaveWidth from the left edge: with offset 4 dp
                // and width 1 dp, bar 5 is at 21 dp.
                canvas.drawLine((offset * j) + mWaveWidth,
                        top, (offset * j) + mWaveWidth,
                        bottom, mPaint);
            }

            unlockCanvasAndPost(canvas);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPaintColor(String colorSt) {
        mPaint.setColor(Color.parseColor(colorSt));
    }

}
