package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.pelnotor.xh_handwriting.inner.DragPoint;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;

import java.util.List;

/**
 * 添加编辑特性<br>
 * 1、编辑图形<br>
 * 2、移动图形<br>
 */

public interface HWEditDrawable extends HWDrawable {
    /**
     * 初始化绘制信息对应的DragPoint
     *
     * @param pathInfo         当前操作的信息封装
     * @param viewGroupParent  DragPoints对应的ViewGroup
     *
     * @return 当前画图对象相关联的{@link DragPoint}
     */
    List<DragPoint> initAddEditDragPointView(GeometryEditPathInfo pathInfo, ViewGroup viewGroupParent);

    /**
     * 记录编辑状态下的图形数据
     *
     * @param left      区域左边界X坐标
     * @param top       区域上边界Y坐标
     * @param right     区域右边界X坐标
     * @param bottom    区域下边界Y坐标
     */
    void recordGeometryPathInfo(int type, GeometryEditPathInfo pathInfo, float left, float top, float right, float bottom);

    /**
     * 判断编辑区域是否无效（过小）
     *
     * @param left      区域左边界X坐标
     * @param top       区域上边界Y坐标
     * @param right     区域右边界X坐标
     * @param bottom    区域下边界Y坐标
     */
    boolean isGeometryEditInvalid(float left, float top, float right, float bottom);

    /**
     * 整体移动之后，更改画图对象实际数据
     *
     * @param pathInfo  当前操作的信息封装
     * @param tx        X轴方向需要进行位移的距离
     * @param ty        Y轴方向需要进行位移的距离
     * @param left      区域左边界X坐标
     * @param top       区域上边界Y坐标
     * @param right     区域右边界X坐标
     * @param bottom    区域下边界Y坐标
     */
    void updateEditPathInfo(GeometryEditPathInfo pathInfo, float tx, float ty, float left, float top, float right, float bottom);

    /**
     * 编辑拖拽点移动之后，更改点的数据
     *
     * @param pathInfo      当前操作的信息封装
     * @param pointInfo     被选中的拖拽点的封装类
     * @param tx            移动的X轴距离
     * @param ty            移动的Y轴距离
     * @param isExtra       是否为额外拖拽点
     *
     * @return true：拖拽点进行了移动
     */
    boolean updateEditDragPoint(GeometryEditPathInfo pathInfo, PointInfo pointInfo, float tx, float ty, boolean isExtra);

    /**
     * 缩放编辑中的图形
     *
     * @param pathInfo     当前操作的信息封装
     */
    boolean scaleEditPathInfo(GeometryEditPathInfo pathInfo, float sx, float sy);

    /**
     * 旋转编辑中的图形
     *
     * @param pathInfo 当前操作的信息封装
     * @param rotate   旋转角度
     */
    boolean rotateEditPathInfo(GeometryEditPathInfo pathInfo, float rotate);

    /**
     * 绘制带DragPoint的实际数据
     *
     * @param canvas    {@link android.graphics.Canvas}
     */
    void drawEditPathInfo(Canvas canvas, GeometryEditPathInfo pathInfo, Paint paint);
}
