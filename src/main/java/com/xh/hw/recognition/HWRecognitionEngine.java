/*
 * Sets up two independent recognition back ends. init keeps the application context and activates
 * the handwriting engine, storing the created editor in RecognitionUtils for
 * HWMyScriptRecognitionView. initOpenCv builds the singleton once and loads the OpenCV native
 * library through ReLinker. Only when loading succeeds does the listener pick the given
 * HWRecognition or the default one, initialize it and mark loading as done. getInstance hands out
 * the singleton only after both steps, and its methods forward to the chosen HWRecognition,
 * returning null while none is set.
 */
package com.xh.hw.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.xh.hw.recognition.digitclassifier.DigitBoundary;
import com.xh.recognition.RecognitionEditor;
import com.xh.recognition.RecognitionEngine;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;

import java.util.List;

import java8.util.concurrent.CompletableFuture;

public class HWRecognitionEngine {

    /**
     * Returned by activateRecognitionEngine when no editor could be created; 0 means success.
     */
    public static final int ERROR_ACTIVATE_RECOGNITION_ENGINE = 0x00001;

    private static final String TAG = "HWRecognitionEngine";

    private static volatile HWRecognitionEngine sRecognitionEngine = null;

    private static volatile boolean sIsOpenCVInitSuccess = false;

    private static final String OPEN_CV_LIB_NAME = "opencv_java4";

    /**
     * Set only by init. activateRecognitionEngine reads it, so initMyScript relies on init having
     * run first.
     */
    public static Context sContext;
    private volatile HWRecognition mHWRecognition;

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, HWRecognition recognition) {
        // The application context lives as long as the process, so keeping it in a static field
        // does not hold on to an activity.
        sContext = context.getApplicationContext();
        initMyScript();
    }

    public static void initOpenCv(Context context, HWRecognition recognition) {
        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists, and the second check stops two threads from both constructing it.
        if (sRecognitionEngine == null) {
            synchronized (HWRecognitionEngine.class) {
                if (sRecognitionEngine == null) {
                    sRecognitionEngine = new HWRecognitionEngine(context, recognition);
                }
            }
        }
    }

    private HWRecognitionEngine(Context context, HWRecognition hwRecognition) {
        // opencv_java4
        ReLinker.loadLibrary(context, OPEN_CV_LIB_NAME, new ReLinker.LoadListener() {
            @Override
            public void success() {
                Log.i(TAG, "[" + getOpenCVSoName() + "] >>> 加载成功！");
                if (hwRecognition == null) {
                    mHWRecognition = HWRecognitionDefault.getInstance();
                } else {
                    mHWRecognition = hwRecognition;
                }
                mHWRecognition.init(context);
                // Set last, after init returns, so getInstance never hands out an engine whose
                // recognition is still unset.
                sIsOpenCVInitSuccess = true;
            }

            @Override
            public void failure(Throwable t) {
                sIsOpenCVInitSuccess = false;
                Log.e(TAG, "[" + getOpenCVSoName() + "] >>> 加载失败！\n" + t.toString());
            }
        });
    }

    private static String getOpenCVSoName() {
        return "lib" + OPEN_CV_LIB_NAME + ".so";
    }

    public static HWRecognitionEngine getInstance() {
        if (sRecognitionEngine == null) {
            // The checks run in order, so a missing instance is reported before a failed or
            // still-pending library load.
            throw new IllegalArgumentException("请先调用init()方法，初始化手写识别引擎！");
        } else if (!sIsOpenCVInitSuccess) {
            throw new IllegalStateException("[" + getOpenCVSoName() + "] >>> 加载失败！");
        } else {
            return sRecognitionEngine;
        }
    }

    public List<DigitBoundary> locateBitmaps(Bitmap originBit, boolean isBinary) {
        // Null until the load listener's success has run.
        if (mHWRecognition == null) {
            return null;
        }
        return mHWRecognition.locateBitmaps(originBit, isBinary);
    }

    public Bitmap concatBitmaps(List<DigitBoundary> digitBoundaryList) {
        if (mHWRecognition == null) {
            return null;
        }
        return mHWRecognition.concatBitmaps(digitBoundaryList);
    }

    public CompletableFuture<String> recognize(List<DigitBoundary> digitBoundaryList) {
        if (mHWRecognition == null) {
            return null;
        }
        return mHWRecognition.recognize(digitBoundaryList);
    }

    // ========================MyScript==================================

    public static void initMyScript() {
        int ret = activateRecognitionEngine();
        if (ret == ERROR_ACTIVATE_RECOGNITION_ENGINE) {
            HWLogUtils.e(TAG, "MyScript 引擎激活失败！");
        } else {
            HWLogUtils.i(TAG, "MyScript 引擎激活成功！");
        }
    }

    private static int activateRecognitionEngine() {
        int ret = 0;
        RecognitionEngine recognitionEngine = RecognitionEngine.authEngine(sContext);
        RecognitionEditor recognitionEditor = recognitionEngine.createEditor(sContext);
        RecognitionUtils.setRecognitionEditor(recognitionEditor);
        if (recognitionEditor == null) {
            ret = ERROR_ACTIVATE_RECOGNITION_ENGINE;
        }
        return ret;
    }

}
