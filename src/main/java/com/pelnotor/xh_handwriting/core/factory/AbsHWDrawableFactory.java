/*
 * Maps each DrawType to a drawing object: initHWDrawable switches on the type and hands it, with
 * its config, to one protected hook per shape, which subclasses must implement. Each hook also
 * receives the drawType itself, so one hook can serve several types: LINE and DASHLINE share the
 * line hook, and ARC and ARC2 share the arc hook. The caller chooses the result type H and the
 * cast is unchecked, so a mismatched target fails with a ClassCastException only where the caller
 * assigns the result. Subclasses may also override initHWDrawable itself, as the caching subclass
 * does, and still reach this switch through super.
 */
package com.pelnotor.xh_handwriting.core.factory;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.core.drawable.HWAbsBaseDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWDrawableConfig;

/**
 * ClassName: AbsHWDrawableFactory. <br/>
 * 作业画图类工厂抽象类.
 */
public abstract class AbsHWDrawableFactory {

    /**
     * 初始化画图实现类. <br/>
     *
     * @param drawType 画图类型.
     * @param config   画图实现类配置.
     * @return 画图实现类.
     */
    @SuppressWarnings("unchecked")
    public <H extends HWAbsBaseDrawable> H initHWDrawable(DrawType drawType, HWDrawableConfig config) {
        // Switching on a null drawType throws a NullPointerException before any hook runs, so
        // callers must pass a value. Every case returns at once, so the only sharing between
        // shapes comes from the stacked labels below.
        switch (drawType) {
            case CURVE:
                // 画曲线
                return initCurveHWDrawable(drawType, config);
            case DASH:
                // 虚线画笔(自由路径)
                return initDashHWDrawable(drawType, config);
            // Both labels lead to the line hook, which receives the value actually asked for, e.g.
            // DASHLINE. The created object can therefore tell a dashed line from a solid one by
            // its type rather than through a separate hook.
            case LINE:
            case DASHLINE:
                // 画直线总为直线，虚线属于画笔的属性
                return initLineHWDrawable(drawType, config);
            case ARROW:
                // 画箭头
                return initArrowHWDrawable(drawType, config);
            case MARKER_CURVE:
                // 马克笔(画曲线)
                return initMarkerCurveHWDrawable(drawType, config);
            case TRIANGLE:
                // 三角形
                return initTriangleHWDrawable(drawType, config);
            case TRAPEZIUM:
                // 梯形
                return initTrapeziumHWDrawable(drawType, config);
            case RECTANGLE:
                // 矩形
                return initRectangleHWDrawable(drawType, config);
            case OVAL:
                // 椭圆
                return initOvalHWDrawable(drawType, config);
            case CIRCLE:
                // 圆形
                return initCircleHWDrawable(drawType, config);
            case CIRCLE_INCLUSIVE_CENTER:
                // 包含圆心
                return initCircleInclusiveCenterHWDrawable(drawType, config);
            case COORDINATE:
                // 坐标轴
                return initCoordinateHWDrawable(drawType, config);
            case NUMBER_AXIS:
                // 数轴
                return initNumberAxisHWDrawable(drawType, config);
            // ARC and ARC2 reach the same hook; only the drawType passed along tells the two
            // apart.
            case ARC:
            case ARC2:
                // 画圆弧
                return initArcHWDrawable(drawType, config);
            case PARALLELOGRAM:
                // 平行四边形
                return initParallelogramHWDrawable(drawType, config);
            case RHOMBUS:
                // 菱形
                return initRhombusHWDrawable(drawType, config);
            case CUBE:
                // 正方体
                return initCubeHWDrawable(drawType, config);
            case CYLINDER:
                // 圆柱
                return initCylinderHWDrawable(drawType, config);
            case CONE:
                // 圆锥
                return initConeHWDrawable(drawType, config);
            case TRIANGULAR_PYRAMID:
                // 三棱锥
                return initTriangularPyramidHWDrawable(drawType, config);
            case RECTANGULAR_PYRAMID:
                // 四棱锥
                return initRectangularPyramidHWDrawable(drawType, config);
            case SPHERE:
                // 球
                return initSphereHWDrawable(drawType, config);
            // Any DrawType without its own case above lands here, so a new enum constant gets
            // whatever initDefaultHWDrawable builds instead of failing.
            default:
                return initDefaultHWDrawable(drawType, config);
        }
    }

    /**
     * Hook for CURVE. Each hook takes the type that selected it plus the config and returns the
     * drawable. The switch returns that value unchanged, so a null returned from a hook reaches
     * the caller as null.
     */
    protected abstract <H extends HWAbsBaseDrawable> H initCurveHWDrawable(DrawType drawType, HWDrawableConfig config);

    /**
     * Hook for DASH, a free-hand dashed stroke; it is separate from CURVE, so a subclass can
     * replace one without the other.
     */
    protected abstract <H extends HWAbsBaseDrawable> H initDashHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initLineHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initArrowHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initMarkerCurveHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initTriangleHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initTrapeziumHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initRectangleHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initParallelogramHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initRhombusHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initOvalHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initCircleHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initCircleInclusiveCenterHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initCoordinateHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initNumberAxisHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initArcHWDrawable(DrawType drawType, HWDrawableConfig config);

    /**
     * Fallback hook for every type the switch does not name.
     */
    protected abstract <H extends HWAbsBaseDrawable> H initDefaultHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initCubeHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initCylinderHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initConeHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initTriangularPyramidHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initRectangularPyramidHWDrawable(DrawType drawType, HWDrawableConfig config);

    protected abstract <H extends HWAbsBaseDrawable> H initSphereHWDrawable(DrawType drawType, HWDrawableConfig config);

}
