package com.xh.hw.recognition;

import android.content.Context;
import android.graphics.Bitmap;

import com.xh.hw.recognition.digitclassifier.DigitBoundary;

import java.util.List;

import java8.util.concurrent.CompletableFuture;

public interface HWRecognition {

    /**
     * HWRecognitionEngine calls this once, after the OpenCV library has loaded, so OpenCV classes
     * are usable here.
     */
    void init(Context context);

    /**
     * 识别前，定位每个数字位置
     *
     * @param originBit 需要识别的原图
     * @param isBinary  是否进行二值化
     * @return 识别包含所有数字的位置集合
     */
    List<DigitBoundary> locateBitmaps(Bitmap originBit, boolean isBinary);

    /**
     * 识别前，合并所有位图片到其中一个位图中
     *
     * @param digitBoundaryList digitBoundaryList
     * @return 合并后的位图
     */
    Bitmap concatBitmaps(List<DigitBoundary> digitBoundaryList);

    /**
     * 执行识别
     *
     * @param digitBoundaryList digitBoundaryList
     * @return 识别结果
     */
    CompletableFuture<String> recognize(List<DigitBoundary> digitBoundaryList);
}
