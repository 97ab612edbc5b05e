/*
 * Draws a right triangle from a drag gesture, using the editable-shape base class. A drag from
 * (startX,startY) to (endX,endY) gives three numbered vertices, with the right angle at
 * (startX,endY). onDrawInner previews that shape straight from the raw coordinates. Stored
 * drawing, edit drawing, erasing, deletion and fill all rebuild the edges through getLineToPath
 * from the recorded point list. Dragging a handle moves that vertex with no shape constraint.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 画三角形
 */
public class HWTriangleDrawable extends HWAbsBaseEditDrawable {
    public HWTriangleDrawable(DrawType drawType,HWDrawableConfig config) {
        super(drawType,config);
    }

    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo editPathInfo, float left, float top, float right, float bottom) {

    }

    /**
     * Vertex order is fixed: index 0 at the start point, 1 at (startX,endY) and 2 at the end
     * point. A drag from (10,20) to (50,80) gives (10,20), (10,80), (50,80). The bounds are copied
     * from the temp fields, not derived from these coordinates.
     */
    protected void recordGeometryTriangle(GeometryEditPathInfo editPathInfo, float startX, float startY, float endX, float endY){
        //初始化三角形图形数据，包含3个顶点坐标（相对控件位置）与编号
        List<PointInfo> pointList = new ArrayList<>(3);
        pointList.add(obtainGeometryPoint(startX,startY,0));
        pointList.add(obtainGeometryPoint(startX,endY,1));
        pointList.add(obtainGeometryPoint(endX,endY,2));
        editPathInfo.pointsList = pointList;
        editPathInfo.left = editPathInfo.tempLeft;
        editPathInfo.top = editPathInfo.tempTop;
        editPathInfo.right = editPathInfo.tempRight;
        editPathInfo.bottom = editPathInfo.tempBottom;
    }

    @Override
    public void recordGeometryPathInfo(int color, GeometryEditPathInfo editPathInfo, float startX, float startY, float endX, float endY) {
        // Color and the DrawType code go on the record itself; the vertices and bounds come from
        // recordGeometryTriangle.
        editPathInfo.color = color;
        editPathInfo.drawType = mDrawType.getCode();
        recordGeometryTriangle(editPathInfo,startX,startY,endX,endY);
    }

    /**
     * Always returns true. The vertex moves to (x,y) unchecked, then updateEditPathInfoRange runs
     * so the range follows it.
     */
    private boolean updateEditTriangle(GeometryEditPathInfo editPathInfo, PointInfo point, float x, float y){
        updatePointInfo(point,x,y);
        updateEditPathInfoRange(editPathInfo);
        return true;
    }

    @Override
    public boolean updateEditDragPointInner(GeometryEditPathInfo editPathInfo, PointInfo selectPoint, float x, float y, boolean touchUpdate) {
        return updateEditTriangle(editPathInfo,selectPoint,x,y);
    }

    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        // Either side under sDragPointDiameter makes the shape invalid. With a diameter of 40, a
        // 100 by 30 box is rejected even though it is wide.
        float width = Math.abs(right - left);
        float height = Math.abs(bottom - top);
        return width < HWGlobalConfig.sDragPointDiameter || height < HWGlobalConfig.sDragPointDiameter;
    }

    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo editPathInfo) {
        return updateScaleEditPathInfo(editPathInfo);
    }

    /**
     * Drawing, erasing and deletion all use this path, so they trace the same edges from the
     * stored points, shifted by the offsets.
     */
    private Path getTrianglePath(PathInfo pathInfo, float offsetX, float offsetY){
        Path path = initGeometryPath();
        return getLineToPath(path,pathInfo,offsetX,offsetY);
    }
    private void drawTriangle(Canvas canvas, PathInfo pathInfo, Paint paint, float offsetX, float offsetY){
        Path path = getTrianglePath(pathInfo,offsetX,offsetY);
        drawPath(canvas,paint,path);
    }

    /**
     * Live preview: the same three vertices as recordGeometryTriangle, taken from the touch
     * coordinates. close() adds the hypotenuse. tempPathInfo is not read.
     */
    private void drawTriangle(Canvas canvas, Paint paint, float startX, float startY, float endX, float endY){
        Path path = initGeometryPath();
        path.moveTo(startX,startY);
        path.lineTo(startX,endY);
        path.lineTo(endX,endY);
        path.close();
        canvas.drawPath(path,paint);
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float offsetX, float offsetY) {
        drawTriangle(canvas,pathInfo,paint,offsetX, offsetY);
    }

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint paint) {
        // Edit-mode points are drawn at zero offset, while drawPathInfoInner passes its caller's
        // offsets.
        drawTriangle(canvas,editPathInfo,paint,0f, 0f);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint mPaint, float startX, float startY, float endX, float endY) {
        drawTriangle(canvas,mPaint,startX,startY,endX,endY);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint mRubberPaint, RectF eraserBounds) {
        Path path = getTrianglePath(pathInfo,0f,0f);
        reDrawDeletePath(path,mRubberPaint,eraserBounds);
    }

    @Override
    protected void deletePathInfoInner(PathInfo deletePathInfo, Paint mRubberPaint) {
        Path path = getTrianglePath(deletePathInfo,0f,0f);
        deletePath(path,mRubberPaint);
    }

    @Override
    protected void fillPathInner(Path pathToFill,PathInfo pathInfo) {
        // Appends the edges to the caller's path rather than a fresh one.
        getLineToPath(pathToFill,pathInfo,0f,0f);
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float left, float top, float right, float bottom, float halfOfEraserSize) {
        return checkDeleteDefault(pathInfo,left,top,right,bottom,halfOfEraserSize);
    }
}
