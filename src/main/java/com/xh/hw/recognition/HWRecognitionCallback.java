package com.xh.hw.recognition;

import android.graphics.Bitmap;

public interface HWRecognitionCallback {

    /**
     * 识别结果回调
     *
     * @param recognitionResult 识别结果
     */
    void onRecognitionCompleted(String recognitionResult);

    /**
     * Receives errors from both views. The MyScript view wraps the engine message in an
     * IllegalStateException.
     */
    void onRecognitionError(Throwable throwable);

    /**
     * 是否需要回调识别bitMap
     *
     * @return 默认为false
     */
    default boolean isNeedRecognitionBitmap() {
        return false;
    }

    /**
     * 合并了所有被识别的字符到一个bitmap，便于调试输出
     *
     * @param originBit        原始bitmap
     * @param allDigitsBit     被识别出的字符bitmap
     * @param recognitionCount 识别出的字符数量
     */
    default void onRecognitionBitmap(Bitmap originBit, Bitmap allDigitsBit, int recognitionCount) {
        // Empty
    }
}
