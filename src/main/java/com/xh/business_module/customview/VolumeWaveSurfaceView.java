/*
 * Draws a small live volume meter of six vertical bars on a transparent surface placed above other
 * windows. drawVolume writes scaled samples into a ring of six slots. Each time the write index
 * reaches the last slot, it hands run to a single-thread executor created in surfaceCreated. run
 * clears the canvas and draws one bar per slot, centred on the vertical middle. surfaceChanged
 * keeps the height used for centring, and surfaceDestroyed shuts the executor down.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.xh.business_module.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class VolumeWaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder mSurfaceHolder;
    private Paint mPaint;
    private float mWaveWidth;
    private Context mContext;
    /**
     * Horizontal spacing between bars; initView replaces the default with the dp_4 dimension.
     */
    private int offset = 3;
    private int height = 0;
    private int volumeIndex = 0;
    /**
     * One value per bar, already scaled to pixels of view height.
     */
    private float[] volumeList = new float[6];
    private ThreadPoolExecutor executorService;
    public VolumeWaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public VolumeWaveSurfaceView(Context context) {
        this(context, null);
    }

    public VolumeWaveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        // 使surfaceView放到最顶层
        setZOrderOnTop(true);
        // 使窗口支持透明度
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        mWaveWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_1);

        offset = mContext.getResources().getDimensionPixelSize(R.dimen.dp_4);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ffffff"));
        // 画笔样式为填充并描边
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 画笔宽度
        mPaint.setStrokeWidth(mWaveWidth);
        // 文字大小
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        height = getHeight();
    }

    /**
     * Maps 0..255 onto 0..view height: with a height of 60, a volume of 128 becomes about 30.1.
     * Because of the pre-increment, the first sample goes to slot 1. A redraw runs every sixth
     * sample, at index 5, 11 and so on. Before surfaceCreated the executor is null, so samples are
     * stored but not drawn.
     */
    public void drawVolume(int volume) {
        volumeList[(++volumeIndex)%volumeList.length] = volume/(255.0f/getHeight());
        if(volumeIndex%volumeList.length==volumeList.length-1){
            try {
                if (executorService != null) {
                    executorService.execute(this);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // One thread draws frames one at a time. The queue is unbounded, so rejection happens only
        // after shutdown, when CallerRunsPolicy discards the task. The first run clears the new
        // surface.
        executorService  = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        executorService.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        executorService.execute(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        this.height = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if(executorService!=null&&!executorService.isShutdown()){
            executorService.shutdown();
        }
        
    }


    @Override
    public void run() {
            try {
                Canvas canvas = mSurfaceHolder.lockCanvas();
                if (null == canvas) {
                    return;
                }
                // 首先将画布清空画布
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // Moves the origin to the vertical middle so each bar spans half its value above
                // and below it: a value of 30 draws from -15 to 15.
                canvas.translate(0, (float) (height / 2.0f));
                int len = volumeList.length;
                for (int i = 0; i < len; i++) {
                        float lineHeight = (volumeList[i])/2;
                    lineHeight = -lineHeight;
                        // 线条至少保留2像素的长度
                        if(lineHeight<=0.0f&&lineHeight>=-2.0f){
                            lineHeight=-2.0f;
                        }
                        float lineHeight2 = (volumeList[i])/2;

                    if(lineHeight2>=0.0f&&lineHeight2<=2.0f){
                        lineHeight2=2.0f;
                    }

                        // Bar i sits at i times offset plus one stroke width, so bar 0 starts one
                        // stroke width in from the left edge.
                        canvas.drawLine(i * offset +mWaveWidth, lineHeight, i * offset +mWaveWidth, lineHeight2, mPaint);
                }

                mSurfaceHolder.unlockCanvasAndPost(canvas);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    public void setPaintColor(String colorStr) {
        mPaint.setColor(Color.parseColor(colorStr));
    }
}
