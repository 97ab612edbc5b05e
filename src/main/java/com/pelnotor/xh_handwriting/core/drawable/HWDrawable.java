package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.inner.PathInfo;

/**
 *          画图的实际操作类（保存一些路径信息、并对路径做各种操作、处理）
 *
 * <p>此处的方法是基于canvas进行画图操作</p>
 */

public interface HWDrawable {

    /**
     * 将path最终设置到{@link android.graphics.Canvas}上
     *
     * @param canvas    {@link android.graphics.Canvas}
     * @param path      path对象
     * @param paint     画笔的属性
     * @param left      X轴偏移
     * @param top       Y轴偏移
     */
    void drawPathInfo(Canvas canvas, PathInfo path, Paint paint, float left, float top);

    /**
     * 获取图形路径
     *
     * @param path      路径对象
     * @param pathInfo  实际画图数据信息
     */
    void fillPath(Path path, PathInfo pathInfo);

    /**
     * 真正画图的地方
     *
     * @param canvas    {@link android.graphics.Canvas}
     * @param path      path对象
     * @param paint     画笔的属性
     * @param sx        开始X坐标
     * @param sy        开始Y坐标
     * @param x         结束X坐标
     * @param y         结束Y坐标
     */
    void onDraw(Canvas canvas, PathInfo path, Paint paint, float sx, float sy, float x, float y);

    /**
     * 擦除后重新绘制路径
     *
     * @param path          实际绘制路径数据信息
     * @param excludeRect   重绘的区域
     */
    boolean reDrawDeletePath(PathInfo path, RectF excludeRect);

    /**
     * 删除路径
     *
     * @param deletePathInfo 删除一个pathInfo
     */
    void deletePathInfo(PathInfo deletePathInfo);

    /**
     * 判断橡皮轨迹是否擦到该图形
     *
     * @param tempPathInfo  画图对象数据信息
     * @param dsx           滑动起始X坐标
     * @param dsy           滑动起始Y坐标
     * @param dx            滑动终点X坐标
     * @param dy            滑动终点Y坐标
     * @param eraserRadius  实际橡皮半径
     */
    boolean doDelete(PathInfo tempPathInfo, float dsx, float dsy, float dx, float dy, float eraserRadius);
}
