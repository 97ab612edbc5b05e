/*
 * Works out the target size with CalculateBitmapUtils.scaleBitmapByLimit, passing the limit width
 * and height with the last flag set to true. The constructor fixes isRequestScale to true, so the
 * base class always scales to exactly that size and never uses its 1.5x rule.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;

import com.xh.comm.utils.CalculateBitmapUtils;

/**
 * 按照限制宽高，按照以下需求进行位图压缩
 * 1.位图宽、位图高均小于限制宽高；放大宽高
 * 2.位图宽小于限制宽，位图高大于限制高，放大宽，压缩高
 * 3.位图宽大于限制宽，位图高小于限制高，压缩宽，放大高
 * 4.位图宽高均大于限制宽高；压缩宽高；
 */
public class ScaleBitmapByLimitWidthAndHeightFillToMaxTransformation extends BaseBitmapTransformation {

    private int mLimitWidth;
    private int mLimitHeight;

    public ScaleBitmapByLimitWidthAndHeightFillToMaxTransformation(String bitmapUrl, int limitWidth, int limitHeight, IOriginalBitmapLoadObserver observer) {
        super(bitmapUrl, true, observer);
        this.mLimitWidth = limitWidth;
        this.mLimitHeight = limitHeight;
    }

    @Override
    protected float[] calculateDecodeWidthAndHeight(Bitmap source) {
        // The last argument, true, is the only difference from the sibling transformation, which
        // passes false.
        return CalculateBitmapUtils.scaleBitmapByLimit(source, mLimitWidth, mLimitHeight, true);
    }

}
