package com.pelnotor.xh_handwriting;

import com.pelnotor.xh_handwriting.core.drawable.HWAbsBaseDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWDrawableConfig;
import com.pelnotor.xh_handwriting.core.factory.HWDrawableSingletonFactory;

/**
 * Drawable factory of the scrolling views: pen, dash and marker strokes use the scroll curve
 * drawables, every shape the usual one.
 */
@SuppressWarnings("unchecked")
public class HWDrawableScrollFactory extends HWDrawableSingletonFactory {

    @Override
    protected <H extends HWAbsBaseDrawable> H initCurveHWDrawable(DrawType drawType, HWDrawableConfig config) {
        // Unchecked cast: the caller chooses H, and a mismatched H fails with ClassCastException
        // where the result is used.
        return (H) new HWScrollCurveDrawable(drawType, config);
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initDashHWDrawable(DrawType drawType, HWDrawableConfig config) {
        // Dash strokes share the scroll curve drawable with pen strokes. The drawType passed in is
        // what tells them apart.
        return (H) new HWScrollCurveDrawable(drawType, config);
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initMarkerCurveHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) new HWScrollMarkerCurveDrawable(drawType, config);
    }
}
