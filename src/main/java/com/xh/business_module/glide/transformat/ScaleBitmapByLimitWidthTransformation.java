/*
 * Works out the target size with the width-only overload of
 * CalculateBitmapUtils.scaleBitmapByLimit. The caller sets isRequestScale, and the base class does
 * the scaling and builds the cache key.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;

import com.xh.comm.utils.CalculateBitmapUtils;

/**
 * 按照位图自身的宽高，按照限制宽度压缩位图
 */
public class ScaleBitmapByLimitWidthTransformation extends BaseBitmapTransformation{

    private static final String TAG = ScaleBitmapByLimitWidthTransformation.class.getSimpleName();
    private int mLimitWidth;

    /**
     * The parameter order differs from the sibling transformations: the limit width comes before
     * isRequestScale.
     */
    public ScaleBitmapByLimitWidthTransformation(String bitmapUrl, int limitWidth,boolean isRequestScale,IOriginalBitmapLoadObserver observer) {
        super(bitmapUrl,isRequestScale,observer);
        this.mLimitWidth=limitWidth;
    }

    @Override
    protected float[] calculateDecodeWidthAndHeight(Bitmap source) {
        return CalculateBitmapUtils.scaleBitmapByLimit(source, mLimitWidth);
    }
}
