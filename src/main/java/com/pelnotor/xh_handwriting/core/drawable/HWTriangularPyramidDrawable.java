/*
 * Draws a triangular pyramid: a triangle outline A-B-C plus a fourth point D joined to each
 * vertex, with hidden edges drawn by a shared gray paint. A new shape puts A at the top middle of
 * the drag box, B and C at its bottom corners, and D at the point Utils.getTriangleCenterXY
 * returns for ABC. Stored records are drawn, erased, deleted and filled through
 * fillTriangularPyramidPath, which uses D's position to split solid and dashed edges. onDrawInner
 * previews a fresh shape and always dashes all three edges to D. Dragging a vertex clamps it
 * against the others, and the eraser tests all six edges.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 画三角锥
 */

public class HWTriangularPyramidDrawable extends HWAbsBaseEditDrawable {
    /**
     * Static, so every instance shares this one gray edge paint for dashed edges, including during
     * erase and delete.
     */
    private static Paint sDashPaint;
    /**
     * Per-instance scratch path for the dashed edges; each user passes it through initPath before
     * adding to it.
     */
    private Path mDashPath;
    public HWTriangularPyramidDrawable(DrawType drawType,HWDrawableConfig config) {
        super(drawType,config);
        mDashPath = new Path();
    }

    static {
        sDashPaint = PaintUtils.getNewEdgePaint(Color.GRAY);
    }

    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo editPathInfo, float left, float top, float right, float bottom) {
        // For a box with left 0, top 0, right 100 and bottom 90, this gives A (50,0), B (0,90) and
        // C (100,90).
        float middleX = (left + right)/2;
        float middleY = top;
        float pointBX = left;
        float pointBY = bottom;
        float pointCX = right;
        float pointCY = bottom;
        float[] pointXY = Utils.getTriangleCenterXY(middleX,middleY,pointBX,pointBY,pointCX,pointCY);
        // When no center comes back nothing is recorded, so pointsList and the bounds keep their
        // earlier values.
        if(pointXY == null){
            return ;
        }

        float pointDX = pointXY[0];
        float pointDY = pointXY[1];

        //初始化三角锥图形数据，包含4个顶点坐标（相对控件位置）与编号
        List<PointInfo> pointList = new ArrayList<>(4);
        pointList.add(obtainGeometryPoint(middleX,middleY,0));
        pointList.add(obtainGeometryPoint(pointBX,pointBY,1));
        pointList.add(obtainGeometryPoint(pointCX,pointCY,2));
        //虚线端点取三角形的中心
        pointList.add(obtainGeometryPoint(pointDX,pointDY,3));
        editPathInfo.pointsList = pointList;
        // Bounds come straight from the arguments, not from the temp fields as in the plain
        // triangle.
        editPathInfo.left = left;
        editPathInfo.top = top;
        editPathInfo.right = right;
        editPathInfo.bottom = bottom;
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float offsetX, float offsetY) {
        drawTriangularPyramid(canvas, pathInfo, paint,offsetX, offsetY);
    }

    //画三角锥
    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint mPaint, float startX, float startY, float endX, float endY) {
        // Sorting the corners makes a drag in any direction give the same apex-up shape. A drag
        // from (100,90) to (0,0) previews like (0,0) to (100,90).
        float left = Math.min(startX,endX);
        float right = Math.max(startX,endX);
        float top = Math.min(startY,endY);
        float bottom = Math.max(startY,endY);
        float middleX = (left + right)/2;
        float middleY = top;
        float pointBX = left;
        float pointBY = bottom;
        float pointCX = right;
        float pointCY = bottom;

        float[] pointXY = Utils.getTriangleCenterXY(middleX,middleY,pointBX,pointBY,pointCX,pointCY);
        if(pointXY == null){
            return ;
        }

        float pointDX = pointXY[0];
        float pointDY = pointXY[1];

        //绘制三角锥的外轮廓
        Path path = initGeometryPath();
        path.moveTo(middleX,middleY);
        path.lineTo(pointBX,pointBY);
        path.lineTo(pointCX,pointCY);
        // The outline returns to A with lineTo rather than close(), as the stored-shape outline
        // also does.
        path.lineTo(middleX,middleY);
        drawPath(canvas,mPaint,path);

        //绘制三角锥的虚线部分
        Path dashPath = initPath(mDashPath);
        // The preview always dashes A-D, D-B and D-C, with none of the inside/outside test used
        // for stored shapes.
        dashPath.moveTo(middleX,middleY);
        dashPath.lineTo(pointDX,pointDY);
        dashPath.lineTo(pointBX,pointBY);

        dashPath.moveTo(pointDX,pointDY);
        dashPath.lineTo(pointCX,pointCY);
        drawPath(canvas,sDashPaint,dashPath);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint mRubberPaint, RectF eraserBounds) {
        Path path = initGeometryPath();
        Path dashPath = initPath(mDashPath);
        fillTriangularPyramidPath(path,dashPath,pathInfo,0f,0f);

        // The outline is redrawn with the rubber paint, but the dashed edges with sDashPaint.
        reDrawDeletePath(path,mRubberPaint,eraserBounds);
        reDrawDeletePath(dashPath,sDashPaint,eraserBounds);
    }

    @Override
    protected void deletePathInfoInner(PathInfo deletePathInfo, Paint mRubberPaint) {
        Path path = initGeometryPath();
        Path dashPath = initPath(mDashPath);
        fillTriangularPyramidPath(path,dashPath,deletePathInfo,0f,0f);

        deletePath(path,mRubberPaint);
        deletePath(dashPath,sDashPaint);
    }

    @Override
    protected void fillPathInner(Path pathToFill,PathInfo pathInfo) {
        // The same path is passed twice, so solid and dashed edges merge into one path for
        // filling.
        fillTriangularPyramidPath(pathToFill,pathToFill,pathInfo,0f,0f);
    }

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint paint) {
        drawTriangularPyramid(canvas, editPathInfo, paint,0f, 0f);
    }

    private void drawTriangularPyramid(Canvas canvas, PathInfo pathInfo, Paint paint, float offsetX, float offsetY){
        Path path = initGeometryPath();
        Path dashPath = initPath(mDashPath);
        fillTriangularPyramidPath(path,dashPath,pathInfo,offsetX,offsetY);

        drawPath(canvas,paint,path);
        drawPath(canvas,sDashPaint,dashPath);
    }

    private void fillTriangularPyramidPath(Path path,Path dashPath, PathInfo pathInfo, float offsetX, float offsetY){
        // With fewer than four usable points both paths are left as they were.
        if(isPointsInvalidate(pathInfo,4)){
            return;
        }
        PointInfo pointA = getPoint(pathInfo,0);
        PointInfo pointB = getPoint(pathInfo,1);
        PointInfo pointC = getPoint(pathInfo,2);
        //确定虚线起点D
        PointInfo pointD = getPoint(pathInfo,3);
        // Offsets are added to every coordinate here, so the overload below works in final canvas
        // space.
        fillTriangularPyramidPath(path,dashPath,pointA.x+offsetX,pointA.y+offsetY,pointB.x+offsetX,pointB.y+offsetY,pointC.x+offsetX, pointC.y+offsetY,pointD.x+offsetX,pointD.y+offsetY);
    }

    private void fillTriangularPyramidPath(Path path,Path dashPath,float pointAX, float pointAY,float pointBX, float pointBY,float pointCX,float pointCY,float pointDX,float pointDY) {
        //绘制三角锥的外轮廓
        path.moveTo(pointAX,pointAY);
        path.lineTo(pointBX,pointBY);
        path.lineTo(pointCX,pointCY);
        path.lineTo(pointAX,pointAY);

        // When D is inside ABC, the outline stays the bare triangle and all three edges from D go
        // into the dash path.
        if(Utils.isPointInTriangle(pointAX,pointAY,pointBX,pointBY,pointCX,pointCY,pointDX,pointDY)){
            //内部
            dashPath.moveTo(pointAX,pointAY);
            dashPath.lineTo(pointDX,pointDY);
            dashPath.lineTo(pointBX,pointBY);

            dashPath.moveTo(pointDX,pointDY);
            dashPath.lineTo(pointCX,pointCY);
        }else {
            //外部
            if(Utils.isPointAtLineLeft(pointBX,pointBY,pointAX,pointAY,pointDX,pointDY)){
                //向右弯曲
                path.moveTo(pointBX,pointBY);
                path.lineTo(pointDX,pointDY);
                path.lineTo(pointAX,pointAY);

                dashPath.moveTo(pointDX,pointDY);
                dashPath.lineTo(pointCX,pointCY);
            }else {
                //向左弯曲
                path.moveTo(pointCX,pointCY);
                path.lineTo(pointDX,pointDY);
                path.lineTo(pointAX,pointAY);

                dashPath.moveTo(pointDX,pointDY);
                dashPath.lineTo(pointBX,pointBY);
            }
        }
    }

    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        float width = Math.abs(right - left);
        float height = Math.abs(bottom - top);
        // The minimum width and height here use sDragPointDiameter2, not the sDragPointDiameter
        // used by the drag clamps.
        return width < HWGlobalConfig.sDragPointDiameter2 || height < HWGlobalConfig.sDragPointDiameter2;
    }

    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo editPathInfo) {
        return updateScaleEditPathInfo(editPathInfo);
    }

    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo editPathInfo, PointInfo selectPoint, float x, float y, boolean touchUpdate) {
        // The point moves first and is then clamped in place. The clamps read the other three
        // vertices, which this drag leaves where they were.
        updatePointInfo(selectPoint,x,y);

        PointInfo pointA = getPoint(editPathInfo,0);
        PointInfo pointB = getPoint(editPathInfo,1);
        PointInfo pointC = getPoint(editPathInfo,2);
        PointInfo pointD = getPoint(editPathInfo,3);

        switch (selectPoint.index){
            case 0:
                // A may sit no lower than one drag-point diameter above the highest of B, C and D;
                // canvas y grows downward.
                float maxY0 = Math.min(pointB.y,Math.min(pointC.y,pointD.y)) - HWGlobalConfig.sDragPointDiameter;
                if(selectPoint.y > maxY0){
                    selectPoint.y = maxY0;
                }
                break;
            case 1:
                float minY1 = Math.max(pointA.y,pointD.y) + HWGlobalConfig.sDragPointDiameter;
                // The x limit is the smaller of two Bezier.getLineValue results, on segments D-C
                // and A-C. Their fractions are |D.y - y| / |D.y - C.y| and |A.y - y| / |A.y -
                // C.y|. The limit is then capped at C.x and reduced by one diameter. It uses y
                // from before the y clamp, which runs after it.
                float maxX1 = Math.min(Math.min(Bezier.getLineValue(pointD.x,pointC.x,(Math.abs(pointD.y - selectPoint.y))/Math.abs(pointD.y - pointC.y)),Bezier.getLineValue(pointA.x,pointC.x,(Math.abs(pointA.y - selectPoint.y))/Math.abs(pointA.y - pointC.y))),pointC.x) - HWGlobalConfig.sDragPointDiameter;
                if(selectPoint.x > maxX1){
                    selectPoint.x = maxX1;
                }

                if(selectPoint.y < minY1){
                    selectPoint.y = minY1;
                }
                break;
            case 2:
                float minY2 = Math.max(pointA.y,pointD.y) + HWGlobalConfig.sDragPointDiameter;
                // This mirrors the B case: the largest of the values on segments D-B and A-B and
                // B.x, plus one diameter, becomes C's lowest allowed x.
                float minX2 = Math.max(Math.max(Bezier.getLineValue(pointD.x,pointB.x,(Math.abs(pointD.y - selectPoint.y))/Math.abs(pointD.y - pointB.y)),Bezier.getLineValue(pointA.x,pointB.x,(Math.abs(pointA.y - selectPoint.y))/Math.abs(pointA.y - pointB.y))),pointB.x) + HWGlobalConfig.sDragPointDiameter;
                if(selectPoint.x < minX2){
                    selectPoint.x = minX2;
                }

                if(selectPoint.y < minY2){
                    selectPoint.y = minY2;
                }
                break;
            case 3:
                // D is held between one diameter below A and one diameter above the higher of B
                // and C. If the gap is too small for both, the upper-bound clamp runs last and
                // wins.
                float minY3 = pointA.y + HWGlobalConfig.sDragPointDiameter;
                float maxY3 = Math.min(pointB.y,pointC.y) - HWGlobalConfig.sDragPointDiameter;
                if(selectPoint.y < minY3){
                    selectPoint.y = minY3;
                }

                if(selectPoint.y > maxY3){
                    selectPoint.y = maxY3;
                }
                break;
            default:
                // Any other index returns false. updatePointInfo has already moved the point, but
                // the range is not refreshed.
                return false;
        }
        // The range is refreshed only after clamping, so the bounds reflect the final vertex
        // positions.
        updateEditPathInfoRange(editPathInfo);
        return true;
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float left, float top, float right, float bottom, float halfOfEraserSize) {
        return checkDeleteTriangularPyramid(pathInfo,left,top,right,bottom,halfOfEraserSize);
    }

    //确定橡皮擦轨迹是否碰到三角锥的任一条边
    private boolean checkDeleteTriangularPyramid(PathInfo pathInfo, float left, float top, float right, float bottom, float halfOfEraserSize){
        // A record with fewer than four points is never hit by the eraser.
        if(isPointsInvalidate(pathInfo,4)){
            return false;
        }
        PointInfo pointA = getPoint(pathInfo,0);
        PointInfo pointB = getPoint(pathInfo,1);
        PointInfo pointC = getPoint(pathInfo,2);
        //确定虚线起点D
        PointInfo pointD = getPoint(pathInfo,3);
        // All six edges are tested, including the three to D, whether drawn solid or dashed. The
        // || chain stops at the first edge the eraser box touches.
        return MathArithmetic.checkDelete(pointA,pointB,left,top,right,bottom,halfOfEraserSize)||
                MathArithmetic.checkDelete(pointB,pointC,left,top,right,bottom,halfOfEraserSize)||
                MathArithmetic.checkDelete(pointC,pointA,left,top,right,bottom,halfOfEraserSize)||
                MathArithmetic.checkDelete(pointD,pointA,left,top,right,bottom,halfOfEraserSize)||
                MathArithmetic.checkDelete(pointD,pointB,left,top,right,bottom,halfOfEraserSize)||
                MathArithmetic.checkDelete(pointD,pointC,left,top,right,bottom,halfOfEraserSize);
    }
}
