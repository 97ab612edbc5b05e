/*
 * Draws a 4 px tall horizontal track centered vertically, fills it from the left in proportion to
 * a progress fraction, and places a thumb bitmap at the end of the fill. setProgress turns the
 * fraction into the fill rectangle using the width stored by onSizeChanged. onDraw shifts the
 * canvas to the vertical center, so both rectangles run from -2 to 2.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.xh.business_module.R;

public class AudioProgressBar extends View {
    private static final String TAG = "AudioProgressBar";
    /**
     * 画背景的画笔
     */
    private Paint mBgPaint;
    /**
     * 进度条画笔
     */
    private Paint mProgressPaint;
    /**
     * 进度条的位图
     */
    private Bitmap mMProgressBitmap;
    /**
     * 当前进度
     */
    private float mCurrentProgress = 0;

    /**
     * 位图宽度
     */
    private int mBitmapWidth;
    /**
     * 位图高度
     */
    private int mBitmapHeight;

    /**
     * 进度条的区域
     */
    private Rect mProgressRect;

    /**
     * 背景的区域
     */
    private Rect mBgRect;

    private int height;
    private int width;

    public AudioProgressBar(Context context) {
        super(context);
        init();
    }

    public AudioProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setProgress(float progress) {
        this.mCurrentProgress = progress;

        // Example: progress 0.25 on a 400 px wide view gives a fill ending at x = 100. The
        // rectangle is only rebuilt here, so it uses the width known at the time of the call and
        // is not rescaled on later size changes.
        int currentX = (int) (mCurrentProgress * width);
        mProgressRect.set(0, -2, currentX, 2);

        invalidate();
    }

    private void init() {
        //初始化背景
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(getResources().getColor(R.color.color_D8D8D8));
        mBgPaint.setStyle(Paint.Style.FILL);
        //初始化进度条
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        mProgressPaint.setStyle(Paint.Style.FILL);
        //初始化 进度条上的图片
        mMProgressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.relevance_audio_progress_icon);
        mBitmapWidth = mMProgressBitmap.getWidth();
        mBitmapHeight = mMProgressBitmap.getHeight();
        //初始化 进度的区域
        mProgressRect = new Rect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        //初始化 背景的区域
        mBgRect = new Rect(0, -2, width, 2);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(0, height / 2);
        // 画背景区域
        canvas.drawRect(mBgRect, mBgPaint);
        // 画进度
        if (mCurrentProgress != 0) {
            canvas.drawRect(mProgressRect, mProgressPaint);
        }
        // 画图片
        if (mCurrentProgress != 0 && mCurrentProgress != 1) {
            canvas.drawBitmap(mMProgressBitmap, mProgressRect.right, -mBitmapHeight / 2, mBgPaint);
        }
    }
}
