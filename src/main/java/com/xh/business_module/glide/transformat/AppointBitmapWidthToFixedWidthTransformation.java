/*
 * Works out the target size with CalculateBitmapUtils.appointBitmapWidthToFixedWidth for a given
 * width. The base class handles the scaling decision, the one-time observer callback and the disk
 * cache key.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;

import com.xh.comm.utils.CalculateBitmapUtils;

/**
 * 根据指定的位图宽度，把位图压缩到相应的大小。等比例的方式压缩出位图的宽高
 */
public class AppointBitmapWidthToFixedWidthTransformation extends BaseBitmapTransformation {

    private int mFixWidth;

    public AppointBitmapWidthToFixedWidthTransformation(String bitmapUrl, boolean isRequestScale, int fixWidth, IOriginalBitmapLoadObserver observer) {
        super(bitmapUrl, isRequestScale, observer);
        this.mFixWidth = fixWidth;
    }

    /**
     * Passes isRequestScale as false, so the base class uses its 1.5x enlargement rule instead of
     * scaling straight to the computed size.
     */
    public AppointBitmapWidthToFixedWidthTransformation(String bitmapUrl, int fixWidth, IOriginalBitmapLoadObserver observer) {
        super(bitmapUrl, false, observer);
        this.mFixWidth = fixWidth;
    }

    @Override
    protected float[] calculateDecodeWidthAndHeight(Bitmap source) {
        return CalculateBitmapUtils.appointBitmapWidthToFixedWidth(source, mFixWidth);
    }

}
