/*
 * Caches one drawable per DrawType code, so repeated requests for a type share one object, and the
 * config passed on later calls is ignored.
 */
package com.pelnotor.xh_handwriting.core.factory;

import android.util.SparseArray;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.core.drawable.HWAbsBaseDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWDrawableConfig;

/**
 * ClassName: HWDrawableSingletonFactory. <br/>
 * 单例模式创建一个画图的实现类.
 */

public class HWDrawableSingletonFactory extends HWDrawableFactory {

    /**
     * 按画图类型编码缓存的画图实现类.
     */
    private volatile SparseArray<HWAbsBaseDrawable> mSparseArray = new SparseArray<>();

    @Override
    public <H extends HWAbsBaseDrawable> H initHWDrawable(DrawType drawType, HWDrawableConfig config) {
        HWAbsBaseDrawable drawable = mSparseArray.get(drawType.getCode());
        // On a miss, the base switch builds the object under the factory lock and stores it under
        // the same code.
        if (drawable == null) {
            synchronized (this) {
                drawable = super.initHWDrawable(drawType, config);
                mSparseArray.put(drawType.getCode(), drawable);
            }
        }
        return (H) drawable;
    }

    /**
     * Returns the live cache itself, so changes the caller makes show up in later lookups.
     */
    public SparseArray<HWAbsBaseDrawable> getAllHWDrawables() {
        return mSparseArray;
    }

}
