/*
 * Works out the target size with CalculateBitmapUtils.scaleBitmapByScreenWidth and the given
 * ratio. isRequestScale is fixed to false, so the base class's 1.5x enlargement rule applies. The
 * disk cache key is overridden to use only this class's simple name.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;

import com.xh.comm.utils.CalculateBitmapUtils;

import java.security.MessageDigest;

/**
 * 按照屏幕的宽度计算位图的展示方式
 */
public class ScaleBitmapByScreenWidthTransformation extends BaseBitmapTransformation {

    private static final String TAG = ScaleBitmapByScreenWidthTransformation.class.getSimpleName();
    private float mRatio;

    public ScaleBitmapByScreenWidthTransformation(String bitmapUrl, float ratio, IOriginalBitmapLoadObserver observer) {
        super(bitmapUrl, false, observer);
        this.mRatio = ratio;
    }

    @Override
    protected float[] calculateDecodeWidthAndHeight(Bitmap source) {
        return CalculateBitmapUtils.scaleBitmapByScreenWidth(source, mRatio);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        /**
         * 添加唯一标识，标记当前图片使用该拦截器处理；
         * 采用默认磁盘缓存策略；
         * 通常情况下，同一个图片只会被一个处理器处理；
         */
        messageDigest.update(TAG.getBytes(CHARSET));
    }

}
