package com.pelnotor.xh_handwriting.core.drawable;

import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

/**
 * 根据手指滑动的收到的点数据，计算出平滑的曲线。<br/>
 * 为了让曲线尽量平滑，采用二次贝塞尔曲线。为了尽量准确反馈用户手写的内容，我们让第一个控制点为第一个点的数据，<br/>
 * 尾部的点为上述算法最后返回一个点的数据，这样，最多会产生两个缺失的点。即将算法改为：
 * <p>
 * 变量定义：
 * Pm = 当前点
 * P0 = 上个点
 * P1 = 下个点
 * Pe = 结束点[1]
 * P0' = 真短的点？？？
 * P1' = 中间那个未知数
 * P2' = 中间点
 * Pc = 控制点
 * 触发的开始时，不要立刻生成P(n-1)和P(n)的贝塞尔曲线，而是先计算如下准备变量：
 * 如果是第一个点，则，P'1 = P0
 * 如果不是第一个点且不是结束的点: P0' = getMid(P0, Pm); P2' = getMid(Pm, P1); P1'=Pm;
 * 如果是第一个点且又是结束的点，则方可将P(n-1)到P(n)之间一次性贝塞尔完成。P0 = P0'; Pm = P1'; P1 = P2'
 * 否则，在用这三个点生成P(n-1)到P(n)之间一段贝塞尔曲线
 */
public class Bezier
{
    /**
     * mStart, mControl and mEnd form the current quadratic segment. mNextControl holds the latest
     * raw input point, which becomes the control point of the next segment.
     */
    private BezierPoint mStart = new BezierPoint();
    private BezierPoint mEnd = new BezierPoint();
    private BezierPoint mControl = new BezierPoint();

    private BezierPoint mNextControl = new BezierPoint();

    public Bezier()
    {
    }

    /**
     * 使用第一个点和第二个点来初始化当前数据
     *
     * @param point1
     * @param point2
     */
    public void init(BezierPoint point1, BezierPoint point2)
    {
        init(point1.x, point1.y, point1.width, point2.x, point2.y, point2.width);
    }

    /**
     * 使用第一个点和第二个点来初始化当前数据
     *
     * @param x1
     * @param y1
     * @param width1
     * @param x2
     * @param y2
     * @param width2
     */
    public void init(float x1, float y1, float width1, float x2, float y2, float width2)
    {
        mStart.set(x1, y1, width1);

        // The first segment ends halfway between the two points, and its control point sits
        // halfway between the start and that midpoint. For example, x1=0 and x2=4 give end 2 and
        // control 1.
        float midX = getMid(x1, x2);
        float midY = getMid(y1, y2);
        float midW = getMid(width1, width2);
        mEnd.set(midX, midY, midW);

        midX = getMid(x1, midX);
        midY = getMid(y1, midY);
        midW = getMid(width1, midW);
        mControl.set(midX, midY, midW);

        mNextControl.set(x2, y2, width2);
    }

    /**
     * 添加基准点
     *
     * @param point
     */
    public void addNode(BezierPoint point)
    {
        addNode(point.x, point.y, point.width);
    }

    /**
     * 添加基准点
     *
     * @param iX
     * @param iY
     */
    public void addNode(float iX, float iY, float iWidth)
    {
        // Each new segment starts where the previous one ended, so the segments join without gaps.
        // The previous raw point becomes the control point, and the new end is the midpoint
        // between it and the new point. For example, next control 4 and new 8 give end 6.
        mStart.set(mEnd);

        float midX = getMid(mNextControl.x, iX);
        float midY = getMid(mNextControl.y, iY);
        float midW = getMid(mNextControl.width, iWidth);
        mEnd.set(midX, midY, midW);


        mControl.set(mNextControl);
        mNextControl.set(iX, iY, iWidth);

    }

    /**
     * 结束数据
     */
    public void end()
    {
        // The last segment runs from the last midpoint to the last raw point, and the width
        // tapers. For example, start width 8 gives a control width of 4 and an end width of 2.
        mStart.set(mEnd);

        float midX = getMid(mStart.x, mNextControl.x);
        float midY = getMid(mStart.y, mNextControl.y);
        float midWidth = mStart.width / 2.0f;

        mControl.set(midX, midY, midWidth);

        mEnd.set(mNextControl.x, mNextControl.y, mStart.width / 4.0f);
    }

    /**
     * The getters return the live objects, which the next init, addNode or end overwrites, so
     * callers must copy any point they keep.
     */
    public BezierPoint getStart()
    {
        return mStart;
    }

    public BezierPoint getEnd()
    {
        return mEnd;
    }

    public BezierPoint getControl()
    {
        return mControl;
    }

    public BezierPoint getNextControl()
    {
        return mNextControl;
    }

    /**
     * 获取贝塞尔曲线上的点
     *
     * @param t 0~1，表示从起始点到终点的比例
     * @return 二次贝塞尔曲线上的点
     */
    public BezierPoint getQuadPoint(float t)
    {
        return new BezierPoint(getQuadX(t), getQuadY(t), getW(t));
    }

    private float getQuadX(float t)
    {
        return getQuadValue(mStart.x, mControl.x, mEnd.x, t);
    }

    private float getQuadY(float t)
    {
        return getQuadValue(mStart.y, mControl.y, mEnd.y, t);
    }

    /**
     * oneMinusT = 1.0f - t
     * 1.0f*(1.0f-t)^3*p0 + 3.0f*t*(1.0f-t)^2*p1 + 3.0f*t^2*(1.0f-t)*p2 + t^3*p3
     */
    public static float getCubicValue(float start, float control1, float control2, float end, float t)
    {
        return (float) (Math.pow(1.0 - t, 3.0f) * start + (3.0f * t * Math.pow(1.0 - t, 2.0f) * control1) + Math.pow(t, 2.0f) * 3.0 * (1.0 - t) * control2 + Math.pow(t, 3.0f) * end);
    }

    /*
     * oneMinusT = 1.0f - t
     * 1.0f*(1.0f-t)^2*p0 + 2.0f*t*(1.0f-t)*p1 + t^2*p2
     */
    public static float getQuadValue(float start, float control, float end, float t)
    {
        final float oneMinusT = 1.0f - t;
        // t=0 gives start and t=1 gives end. Values outside 0..1 extrapolate past the segment.
        return (float) (Math.pow(oneMinusT, 2.0f) * start + 2.0f * t * oneMinusT * control + Math.pow(t, 2.0f) * end);
    }

    /**
     * 获取二次贝塞尔曲线上的点
     *
     * @param t 0~1，表示从起始点到终点的比例
     * @return 二次贝塞尔曲线上的点
     */
    public BezierPoint getPoint(float t)
    {
        return new BezierPoint(getX(t), getY(t), getW(t));
    }

    private float getX(float t)
    {
        return getQuadValue(mStart.x, mControl.x, mEnd.x, t);
    }

    private float getY(float t)
    {
        return getQuadValue(mStart.y, mControl.y, mEnd.y, t);
    }

    /**
     * 在起点宽度和终点宽度之间按比例线性取值
     */
    private float getW(float t)
    {
        // Width is interpolated linearly between start and end only, so mControl.width never
        // affects it.
        return getWidth(mStart.width, mEnd.width, t);
    }

    /**
     * @return 取两点的中点数据，用于算法
     */
    public static float getMid(float p0, float p1)
    {
        // The result goes through keepDecimalPoint1, so every derived point carries that rounding.
        return HandWritingCacheUtils.keepDecimalPoint1((p0 + p1) / 2);
    }

    /**
     * @return 对一个数字按比例取值，用于计算宽度值
     */
    public static float getWidth(float widthA, float widthP, float t)
    {
        return HandWritingCacheUtils.keepDecimalPoint(widthA + (widthP - widthA) * t, 2);
    }

    /**
     * @return 在两个值之间按比例线性取值
     */
    public static float getLineValue(float value1, float value2, float t)
    {
        // Unlike getMid and getWidth, this result is not rounded.
        return (1.0f - t) * value1 + t * value2;
    }
}
