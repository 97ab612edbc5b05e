/*
 * Works out the target size with CalculateBitmapUtils.scaleBitmapByLimit, passing both limits and
 * false as the last argument. The caller chooses isRequestScale. The disk cache key comes from the
 * base class as the URL plus the base class name.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;

import com.xh.comm.utils.CalculateBitmapUtils;

public class ScaleBitmapByLimitWidthAndHeightTransformation extends BaseBitmapTransformation {

    private static final String TAG = ScaleBitmapByLimitWidthAndHeightTransformation.class.getSimpleName();
    private int mLimitWidth;
    private int mLimitHeight;

    public ScaleBitmapByLimitWidthAndHeightTransformation(String bitmapUrl, boolean isRequestScale, int limitWidth, int limitHeight, IOriginalBitmapLoadObserver observer) {
        super(bitmapUrl, isRequestScale, observer);
        this.mLimitWidth = limitWidth;
        this.mLimitHeight = limitHeight;
    }

    @Override
    protected float[] calculateDecodeWidthAndHeight(Bitmap source) {
        // False here differs from the fill-to-max variant, which passes true.
        return CalculateBitmapUtils.scaleBitmapByLimit(source, mLimitWidth, mLimitHeight, false);
    }

}
