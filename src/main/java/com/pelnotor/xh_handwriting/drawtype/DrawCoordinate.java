/*
 * Builds a right-angle coordinate system inside a rectangle, with arrowed axes, an origin dot and
 * tick marks. recordGeometry turns the rectangle into five points: the four axis ends, then the
 * centre. drawGeometry previews the shape from the raw drag corners using mGeometryPaint.
 * drawGeometryByPathInfo redraws a saved shape from its bounds plus the fifth point. Both draw
 * methods go through DrawUtil.obtainCoordinatePath, with the shared mAxisUnit as tick spacing, and
 * deleteGeometry reads the same point order back.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：直角坐标系的绘制
 */
public class DrawCoordinate extends BaseGeometry {
    /**
     * Spacing between tick marks, passed as addX to the path builder and shared by preview and
     * redraw.
     */
    int mAxisUnit = 0;

    public void setAxisUnit(int axisUnit) {
        this.mAxisUnit = axisUnit;
    }

    /**
     * 获取几何选区对应的点列表
     */
    @Override
    public List<PointInfo> recordGeometry(float... nums) {
        // nums holds left, top, right, bottom and arrowHeight in that order, so at least five
        // values are read.
        float left = nums[0];
        float top = nums[1];
        float right = nums[2];
        float bottom = nums[3];
        float arrowHeight = nums[4];
        List<PointInfo> result = new ArrayList<>(5);
        float mw = (right - left);
        int d = (int) (arrowHeight * 2);
        // A box narrower than two arrow heights is widened evenly on both sides so both arrowheads
        // fit. Example: left 100, right 110 and arrowHeight 15 give d 30, mw 10 and offsetH 10, so
        // the box becomes 90..120.
        if (mw < d) {
            float offsetH = Math.round((d - mw) * 1.0f / 2);
            left -= offsetH;
            right += offsetH;
        }
        float mh = (bottom - top);
        // The same padding is applied to the height.
        if (mh < d) {
            float offsetV = Math.round((d - mh) * 1.0f / 2);
            top -= offsetV;
            bottom += offsetV;
        }
        float midX = (left + right) / 2;
        float midY = (top + bottom) / 2;
        // Point order is a contract: index 0 top, 1 right, 2 bottom, 3 left, 4 centre, and
        // deleteGeometry and drawGeometryByPathInfo read by position.
        result.add(obtainGeometryPoint(midX, top, 0));
        result.add(obtainGeometryPoint(right, midY, 1));
        result.add(obtainGeometryPoint(midX, bottom, 2));
        result.add(obtainGeometryPoint(left, midY, 3));
        result.add(obtainGeometryPoint(midX, midY, -1));// 中点
        return result;
    }

    //绘制坐标系
    @Override
    public void drawGeometry(Canvas canvas, float spotDownX, float spotDownY, float spotUpX,
                             float spotUpY) {
        Path path = initGeometryPath();
        // Normalising the two drag corners gives the same box whichever way the drag went.
        float left = Math.min(spotDownX, spotUpX);
        float right = Math.max(spotDownX, spotUpX);
        float top = Math.min(spotDownY, spotUpY);
        float bottom = Math.max(spotDownY, spotUpY);
        float midX = (left + right) / 2;
        float midY = (top + bottom) / 2;
        final float arrowHeight = HWGlobalConfig.AXIS_ARROW_HEIGHT;
        final float halfX = HWGlobalConfig.AXIS_OTHER_LENGTH;
        DrawUtil.obtainCoordinatePath(mAxisUnit, path, left, top, right, bottom, midX, midY, arrowHeight, halfX);
        canvas.drawPath(path, mGeometryPaint);
    }

    //根据参数绘制坐标系
    @Override
    public void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float offsetX,
                                       float offsetY) {
        List<PointInfo> pList = pathInfo.pointsList;
        // Only a saved list of exactly five points is drawn; any other size draws nothing.
        if (pList != null && pList.size() == 5) {
            // FILL_AND_STROKE fills the closed arrowheads and the origin circle.
            Paint gPaint = PaintUtils.getPathPaint(null, Paint.Style.FILL_AND_STROKE, pathInfo.color);
            Path path = initGeometryPath();
            PointInfo center = pList.get(4);
            // Extents come from the stored bounds and the origin from the saved centre point, all
            // shifted by the offset and truncated to int.
            int left = (int) (pathInfo.left + offsetX);
            int top = (int) (pathInfo.top + offsetY);
            int right = (int) (pathInfo.right + offsetX);
            int bottom = (int) (pathInfo.bottom + offsetY);
            int midX = (int) (center.x + offsetX);
            int midY = (int) (center.y + offsetY);
            final float arrowHeight = HWGlobalConfig.AXIS_ARROW_HEIGHT;
            final float halfX = HWGlobalConfig.AXIS_OTHER_LENGTH;
            DrawUtil.obtainCoordinatePath(mAxisUnit, path, left, top, right, bottom, midX, midY, arrowHeight, halfX);
            drawGeoPath(canvas, path, gPaint);
        }
    }

    /**
     * 是否命中删除选区
     */
    @Override
    public boolean deleteGeometry(PathInfo pathInfo, float x, float y, float px, float py) {
        List<PointInfo> pList = pathInfo.pointsList;
        if (Utils.isListEmpty(pList) || pList.size() != 5) {
            return false;
        }
        PointInfo top = pList.get(0);
        PointInfo right = pList.get(1);
        PointInfo bottom = pList.get(2);
        PointInfo left = pList.get(3);
        // The shape is hit when the check succeeds for the vertical axis (top to bottom) or for
        // the horizontal axis (right to left).
        return checkDelete(top, bottom, x, y, px, py) || checkDelete(right, left, x, y, px, py);
    }
}
