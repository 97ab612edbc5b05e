/*
 * Runs digit recognition automatically once the user stops writing. Each touch event cancels any
 * pending run, and lifting or cancelling schedules it again after 300 ms, so it fires only after
 * that long without touches. The scheduled task reads the drawn bitmap and locates digits through
 * HWRecognitionEngine. It optionally hands a tiled image to the callback, then reports the
 * recognized string or the error asynchronously. HWRecognitionEngine.initOpenCv must have run and
 * its library load must have succeeded, because getInstance throws otherwise.
 */
package com.xh.hw.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.xh.hw.recognition.digitclassifier.DigitBoundary;

import java.util.List;

/**
 * OpenCV 识别
 * 内置自动识别
 */
public class HWOpenCvRecognitionView extends HWBaseRecognitionView {

    private static final String TAG = "HWOpenCvRecognitionView";

    private RecognitionRunnable mRecognitionRunnable;
    private volatile boolean mCanRecognize = false;
    private static final int RECOGNITION_DELAY = 300;

    public HWOpenCvRecognitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecognitionRunnable = new RecognitionRunnable();
    }

    public HWOpenCvRecognitionView(Context context) {
        this(context, null);
    }

    public HWOpenCvRecognitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mCanRecognize = false;
        // Removing the pending run first makes a later UP restart the 300 ms wait instead of
        // queuing a second run.
        removeCallbacks(mRecognitionRunnable);

        boolean isTouched = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                mCanRecognize = true;
                postDelayed(mRecognitionRunnable, RECOGNITION_DELAY);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // 212 为非标准动作码，同样视为书写结束
            case 212: {
                mCanRecognize = true;
                postDelayed(mRecognitionRunnable, RECOGNITION_DELAY);
                break;
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_SCROLL:
                break;
        }

        return isTouched;
    }

    private class RecognitionRunnable implements Runnable {

        @Override
        public void run() {
            // This runs on the view's thread through postDelayed. Without a bitmap, no callback is
            // made at all.
            Bitmap contentBitmap = getBitmap();
            if (contentBitmap == null) {
                Log.w(TAG, "bitmap == null；不执行识别逻辑！");
                return;
            }

            HWRecognitionEngine recognition = HWRecognitionEngine.getInstance();
            /*
             * 定位数字位置
             */
            List<DigitBoundary> digitBoundaryList = recognition.locateBitmaps(contentBitmap, true);

            // The tiled image is built only when a callback opts in. For an empty digit list,
            // concatBitmaps returns null, so allDigitsBit may be null with a count of 0.
            boolean isNeedRecognitionBitmap = mRecognitionCallback != null && mRecognitionCallback.isNeedRecognitionBitmap();
            /*
             * 连接所有数字到一个bitmap中，便于展示
             */
            if (isNeedRecognitionBitmap) {
                Bitmap allDigitsBit = recognition.concatBitmaps(digitBoundaryList);
                mRecognitionCallback.onRecognitionBitmap(contentBitmap, allDigitsBit, digitBoundaryList.size());
            }

            /*
             * 执行识别
             */
             recognition.recognize(digitBoundaryList)
                    .thenAccept(result -> {
                        // 异步执行结果回调
                        Log.i(TAG, "识别结果：" + result);
                        // These callbacks run on whichever thread completes the future, which need
                        // not be the main thread. An empty digit list completes at once with an
                        // empty string, so the callback then runs right here.
                        if (mRecognitionCallback != null) {
                            mRecognitionCallback.onRecognitionCompleted(result);
                        }
                    }).exceptionally(e -> {
                        // 异步异常回调
                        Log.i(TAG, "识别错误：" + e.getMessage());
                        if (mRecognitionCallback != null) {
                            mRecognitionCallback.onRecognitionError(e);
                        }
                        return null;
                    });

        }
    }

}
