/*
 * Builds, draws, edits and erases a number-axis figure: a horizontal and a vertical axis crossing
 * at an origin, with a circle at the origin and tick marks every axis unit. While the user drags,
 * the two drag corners give the bounds and their midpoint the origin. Once recorded, five points
 * are stored on the path info, four edge midpoints indexed 0 to 3 and the centre indexed -1, and
 * every later draw, erase, delete or fill rebuilds the path from the stored bounds plus the fifth
 * point. Editing drags one handle, updates the matching bound and pushes the new range to the
 * config.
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
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数轴
 */
public class HWCoordinateDrawable extends HWAbsBaseEditDrawable {

  public HWCoordinateDrawable(DrawType mDrawType, HWDrawableConfig mConfig) {
    super(mDrawType, mConfig);
  }

  /*---------------------------------------------数轴编辑相关---------------------------------------------*/

  /**
   * 记录矩形(left, top, right, bottom)四边中点及中心点共5个点
   */
  @Override
  protected void recordGeometryPathInfoInner(GeometryEditPathInfo editPathInfo, float left, float top, float right, float bottom) {
    recordGeometryCoordinate(editPathInfo, left, top, right, bottom);
  }

  /**
   * Each side shorter than sDragPointDiameter is widened evenly on both ends so the handles stay
   * grabbable; for example, width 11 with a minimum of 30 gives w = round(19 / 2) = 10, so the box
   * grows to 31 wide.
   */
  private void recordGeometryCoordinate(PathInfo editPathInfo, float left, float top, float right, float bottom) {
    List<PointInfo> pointsList = new ArrayList<>(5);
    int min = HWGlobalConfig.sDragPointDiameter;
    if (right - left < min) {
      int w = Math.round((min - (right - left)) / 2f);
      left -= w;
      right += w;
    }
    if (bottom - top < min) {
      int h = Math.round((min - (bottom - top)) / 2f);
      top -= h;
      bottom += h;
    }
    float cx = (left + right) / 2;
    float cy = (top + bottom) / 2;
    // List order matters: position 4 must hold the centre, because getCoordinatePath and
    // doDeleteInner read it as the origin, and indices 0 to 3 (top, right, bottom, left) match the
    // switch cases in updateEditDragPointInner.
    pointsList.add(obtainGeometryPoint(cx, top, 0));
    pointsList.add(obtainGeometryPoint(right, cy, 1));
    pointsList.add(obtainGeometryPoint(cx, bottom, 2));
    pointsList.add(obtainGeometryPoint(left, cy, 3));
    pointsList.add(obtainGeometryPoint(cx, cy, -1));
    editPathInfo.pointsList = pointsList;
    editPathInfo.left = left;
    editPathInfo.top = top;
    editPathInfo.right = right;
    editPathInfo.bottom = bottom;
  }

  @Override
  protected boolean updateEditDragPointInner(GeometryEditPathInfo editPathInfo, PointInfo currPoint, float moveX, float moveY, boolean isSelectRegion) {
    // The top and bottom handles move only vertically and the side handles only horizontally; the
    // centre handle (index -1) matches no case and keeps both deltas.
    switch (currPoint.index) {
      case 0:
        moveX = 0;
        break;
      case 1:
        moveY = 0;
        break;
      case 2:
        moveX = 0;
        break;
      case 3:
        moveY = 0;
        break;
    }
    // A rejected move leaves the point and bounds untouched and reports false to the caller.
    if (isDragViewCanNotMove(editPathInfo, currPoint, moveX, moveY, HWGlobalConfig.sDragPointRadius)) return false;
    updatePointInfo(currPoint, moveX, moveY);
    // Only the bound on the dragged edge changes; moving the centre shifts the origin inside the
    // box without touching any bound.
    switch (currPoint.index) {
      case 0:
        editPathInfo.top = currPoint.y;
        break;
      case 1:
        editPathInfo.right = currPoint.x;
        break;
      case 2:
        editPathInfo.bottom = currPoint.y;
        break;
      case 3:
        editPathInfo.left = currPoint.x;
        break;
    }
    mConfig.updateRange(editPathInfo.left, editPathInfo.top, editPathInfo.right, editPathInfo.bottom);
    return true;
  }

  @Override
  protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
    // Both dimensions must be small for the shape to be invalid, so a box of 100 by 5 with a
    // diameter of 30 still counts as a valid axis.
    float w = Math.abs(right - left);
    float h = Math.abs(bottom - top);
    return w < HWGlobalConfig.sDragPointDiameter && h < HWGlobalConfig.sDragPointDiameter;
  }

  @Override
  protected boolean scaleEditPathInfoInner(GeometryEditPathInfo editPathInfo) {
    return updateScaleEditPathInfo(editPathInfo);
  }

  /*----------------------------------------------数轴绘制相关---------------------------------------------*/

  /**
   * 计算数轴 箭头、直线、0刻度线
   */
  private Path getCoordinatePath(PathInfo pathInfo, float moveX, float moveY) {
    return getCoordinatePath(initGeometryPath(), pathInfo, moveX, moveY);
  }

  private Path getCoordinatePath(Path path, PathInfo pathInfo, float moveX, float moveY) {
    // The origin is read from list position 4, so fewer or more than five points would misplace
    // it; in that case the path is returned as passed, without any axis content.
    if (isPointsInvalidate(pathInfo, 5)) {
      HWLogUtils.e(TAG, "CoordinatePath信息封装有误，pointsList.size() != 5");
      return path;
    }
    // moveX and moveY are added to every bound and to the origin alike, which translates the whole
    // figure while it is being moved.
    PointInfo op = getPoint(pathInfo, 4);
    return obtainCoordinatePath(path,
        pathInfo.left + moveX, pathInfo.top + moveY, pathInfo.right + moveX, pathInfo.bottom + moveY, op.x + moveX,
        op.y + moveY,
        HWGlobalConfig.AXIS_ARROW_HEIGHT, HWGlobalConfig.AXIS_OTHER_LENGTH);
  }

  /**
   * 绘制数轴（绘制过程中）
   */
  private void drawCoordinate(Canvas canvas, Paint paint, float startX, float startY, float endX, float endY) {
    // The corners are normalised so that a drag in any direction yields the same box, and the
    // origin sits at its centre.
    float left = Math.min(startX, endX);
    float right = Math.max(startX, endX);
    float top = Math.min(startY, endY);
    float bottom = Math.max(startY, endY);
    float zeroX = (left + right) / 2;
    float zeroY = (top + bottom) / 2;
    Path path = initGeometryPath();
    obtainCoordinatePath(path, left, top, right, bottom, zeroX, zeroY, HWGlobalConfig.AXIS_ARROW_HEIGHT, HWGlobalConfig.AXIS_OTHER_LENGTH);
    drawPath(canvas, paint, path);
  }

  private Path obtainCoordinatePath(Path path, float left, float top, float right, float bottom, float zeroX, float zeroY, float height, float length) {
    int every = mConfig.getAxisUnit();
    path.reset();
    // The path returned by the first call is the one extended afterwards: the horizontal axis runs
    // left to right through zeroY, and the vertical axis runs bottom to top through zeroX.
    Path arrow = obtainArrowPath(path, left, zeroY, right, zeroY, height, length);
    obtainArrowPath(arrow, zeroX, bottom, zeroX, top, height, length);
    arrow.addCircle(zeroX, zeroY, length, Path.Direction.CCW);

    // 刻度数量取整，只画完整的刻度
    int countRight = (int) ((right - zeroX) / every);
    for (int i = 0; i < countRight; i++) {
      float moveX = zeroX + (i + 1) * every;
      arrow.moveTo(moveX, zeroY - length);
      arrow.lineTo(moveX, zeroY);
    }
    int countLeft = (int) ((zeroX - left) / every);
    for (int i = 0; i < countLeft; i++) {
      float moveX = zeroX - (i + 1) * every;
      arrow.moveTo(moveX, zeroY - length);
      arrow.lineTo(moveX, zeroY);
    }
    int countTop = (int) ((zeroY - top) / every);
    for (int i = 0; i < countTop; i++) {
      float moveY = zeroY - (i + 1) * every;
      arrow.moveTo(zeroX + length, moveY);
      arrow.lineTo(zeroX, moveY);
    }
    int countBottom = (int) ((bottom - zeroY) / every);
    for (int i = 0; i < countBottom; i++) {
      float moveY = zeroY + (i + 1) * every;
      arrow.moveTo(zeroX + length, moveY);
      arrow.lineTo(zeroX, moveY);
    }
    return arrow;
  }

  /**
   * 根据PathInfo绘制数轴
   */
  private void drawCoordinate(Canvas canvas, PathInfo pathInfo, Paint paint, float moveX, float moveY) {
    Path coordinate = getCoordinatePath(pathInfo, moveX, moveY);
    drawPath(canvas, paint, coordinate);
  }

  @Override
  protected void drawPathInfoInner(Canvas canvas, PathInfo info, Paint paint, float moveX, float moveY) {
    // Saved shapes are drawn from their stored points, shifted by the move offset.
    drawCoordinate(canvas, info, paint, moveX, moveY);
  }

  @Override
  protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint editPaint) {
    // The edit overlay uses the stored bounds at zero offset, drawn with the edit paint.
    drawCoordinate(canvas, editPathInfo, editPaint, 0, 0);
  }

  @Override
  protected void onDrawInner(Canvas canvas, PathInfo pathInfo, Paint paint, float startX, float startY, float endX, float endY) {
    // The in-progress preview ignores pathInfo and derives everything from the raw drag corners.
    drawCoordinate(canvas, paint, startX, startY, endX, endY);
  }

  @Override
  protected void reDrawDeletePathInner(PathInfo pathInfo, Paint paint, RectF deleteRectF) {
    // Rebuilds the stored figure at zero offset so the delete region can be redrawn against it.
    Path path = getCoordinatePath(pathInfo, 0, 0);
    reDrawDeletePath(path, paint, deleteRectF);
  }

  @Override
  protected void deletePathInfoInner(PathInfo deleteInfo, Paint paint) {
    Path path = getCoordinatePath(deleteInfo, 0, 0);
    deletePath(path, paint);
  }

  @Override
  protected void fillPathInner(Path path, PathInfo info) {
    // Fills the caller's path in place instead of allocating a new one.
    getCoordinatePath(path, info, 0, 0);
  }

  /*----------------------------------------------数轴橡皮相关---------------------------------------------*/

  /**
   * 数轴检测橡皮轨迹与箭头垂直线、直线
   */
  @Override
  protected boolean doDeleteInner(PathInfo info, float startX, float startY, float endX, float endY, float radius) {
    List<PointInfo> list = info.pointsList;
    // Hit testing uses the two axis lines through the origin, spanning the box edges.
    if (!Utils.isListEmpty(list) && list.size() == 5) {
      // The endpoints are rebuilt from the stored bounds and origin, so arrows, ticks and the
      // origin circle play no part in the hit test.
      PointInfo origin = list.get(4);
      PointInfo point1 = obtainGeometryPoint(origin.x, info.top, 0);
      PointInfo point2 = obtainGeometryPoint(info.right, origin.y, 1);
      PointInfo point3 = obtainGeometryPoint(origin.x, info.bottom, 2);
      PointInfo point4 = obtainGeometryPoint(info.left, origin.y, 3);
      if (MathArithmetic.checkDelete(point1, point3, startX, startY, endX, endY, radius)
          || MathArithmetic.checkDelete(point2, point4, startX, startY, endX, endY, radius))
        return true;
    }
    // Path infos without exactly five points are never reported as hit.
    return false;
  }

}
