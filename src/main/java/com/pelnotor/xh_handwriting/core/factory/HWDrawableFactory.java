/*
 * Concrete factory that fills every hook of AbsHWDrawableFactory by constructing a fresh drawable,
 * passing drawType and config straight to its constructor. Nothing is cached here: each
 * initHWDrawable call builds a new object, and HWDrawableSingletonFactory changes that by caching
 * per type code. Curve, dash and fallback requests all yield HWCurveDrawable, told apart only by
 * the drawType it carries. The casts to H are unchecked, so the caller's declared type must match
 * the class built here or a ClassCastException follows at the call site.
 */
package com.pelnotor.xh_handwriting.core.factory;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.core.drawable.HWAbsBaseDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWArcDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWArrowDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWCircleDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWCircleInclusiveCenterDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWConeDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWCoordinateDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWCubeDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWCurveDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWCylinderDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWDrawableConfig;
import com.pelnotor.xh_handwriting.core.drawable.HWLineDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWMarkerCurveDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWNumberAxisDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWOvalDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWParallelogramDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWRectangleDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWRectangularPyramidDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWRhombusDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWSphereDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWTrapeziumDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWTriangleDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWTriangularPyramidDrawable;

/**
 * ClassName: HWDrawableFactory. <br/>
 * 作业画图类工厂类.
 */
public class HWDrawableFactory extends AbsHWDrawableFactory {

    /**
     * Builds a new HWCurveDrawable on each call. The curve-optimising subclasses override only
     * this hook, so swapping the curve class leaves dash and fallback strokes on HWCurveDrawable.
     */
    @Override
    protected <H extends HWAbsBaseDrawable> H initCurveHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWCurveDrawable(drawType, config));
    }

    /**
     * Builds the same class as the curve hook, so the two strokes differ only by the type the
     * object is given.
     */
    @Override
    protected <H extends HWAbsBaseDrawable> H initDashHWDrawable(DrawType drawType, HWDrawableConfig config) {
        // 自由画笔(虚线)
        return (H) (new HWCurveDrawable(drawType, config));
    }

    /**
     * Serves both LINE and DASHLINE, since the dispatcher routes both here with their own type.
     */
    @Override
    protected <H extends HWAbsBaseDrawable> H initLineHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWLineDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initArrowHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWArrowDrawable(drawType, config));
    }

    /**
     * Marker strokes use their own class, so a subclass that replaces the plain curve hook does
     * not change them.
     */
    @Override
    protected <H extends HWAbsBaseDrawable> H initMarkerCurveHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWMarkerCurveDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initTriangleHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWTriangleDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initTrapeziumHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWTrapeziumDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initRectangleHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWRectangleDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initParallelogramHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWParallelogramDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initRhombusHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWRhombusDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initOvalHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWOvalDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initCircleHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWCircleDrawable(drawType, config));
    }

    /**
     * Separate from the plain circle hook, so CIRCLE and CIRCLE_INCLUSIVE_CENTER yield different
     * classes even though both draw circles.
     */
    @Override
    protected <H extends HWAbsBaseDrawable> H initCircleInclusiveCenterHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWCircleInclusiveCenterDrawable(drawType, config));
    }

    /**
     * Coordinate axes and the number axis get separate classes. No config values are read here, so
     * all setup is left to the constructors.
     */
    @Override
    protected <H extends HWAbsBaseDrawable> H initCoordinateHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWCoordinateDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initNumberAxisHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWNumberAxisDrawable(drawType, config));
    }

    /**
     * Serves ARC and ARC2; HWArcDrawable receives whichever of the two was requested.
     */
    @Override
    protected <H extends HWAbsBaseDrawable> H initArcHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWArcDrawable(drawType, config));
    }

    /**
     * Reached for any DrawType the switch has no case for, so unknown types fall back to a curve
     * stroke instead of null or an exception.
     */
    @Override
    protected <H extends HWAbsBaseDrawable> H initDefaultHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWCurveDrawable(drawType, config));
    }

    /**
     * The solid shapes from here on (cube, cylinder, cone, pyramids, sphere) follow the same
     * pattern: one class per type and a new instance on each call.
     */
    @Override
    protected <H extends HWAbsBaseDrawable> H initCubeHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWCubeDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initCylinderHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWCylinderDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initConeHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWConeDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initTriangularPyramidHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWTriangularPyramidDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initRectangularPyramidHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWRectangularPyramidDrawable(drawType, config));
    }

    @Override
    protected <H extends HWAbsBaseDrawable> H initSphereHWDrawable(DrawType drawType, HWDrawableConfig config) {
        return (H) (new HWSphereDrawable(drawType, config));
    }

}
