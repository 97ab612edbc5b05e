/*
 * Caching factory that changes only the CURVE hook. Every other type, including DASH and the
 * fallback, is built as in HWDrawableFactory.
 */
package com.pelnotor.xh_handwriting.core.factory;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.core.drawable.HWAbsBaseDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWCurveDrawableOptOld;
import com.pelnotor.xh_handwriting.core.drawable.HWDrawableConfig;

/**
 * 创建一个优化曲线的画图接口工厂类.
 */

public class HWDrawableOptCurveOldFactory extends HWDrawableSingletonFactory {

    @Override
    protected <H extends HWAbsBaseDrawable> H initCurveHWDrawable(DrawType drawType, HWDrawableConfig config) {
        // Only CURVE requests reach this hook; DASH still gets HWCurveDrawable.
        return (H) (new HWCurveDrawableOptOld(drawType, config));
    }
}
