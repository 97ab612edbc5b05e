/*
 * Replays stroke points received from the other end onto local handwriting views. checkStrokesFull
 * repairs batches whose first point breaks the down, move, up order, and keeps the previous
 * batch's last point in mLastPoint across calls. restoreTotalStrokes and clearStrokes reset that
 * memory, so the next batch is judged fresh. The remaining methods pass data straight to the view.
 */
package com.xh.blackboard.common.assist;

import android.view.MotionEvent;

import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * 还原对方发送的白板笔迹
 */
public class StrokesRestoreAssist {

    /**
     * Last point of the previous batch seen by checkStrokesFull. Null means no stroke is known to
     * be open.
     */
    private Ma mLastPoint;

    public void resetLastMa() {
        mLastPoint = null;
    }


    /**
     * Only the first point is checked. A DOWN that arrives while the last batch ended on DOWN or
     * MOVE gets an UP copied from that last point in front of it. A MOVE or UP that arrives with
     * no open stroke gets a DOWN copied from itself. For example, after [..., MOVE], the batch
     * [DOWN, MOVE] becomes [UP, DOWN, MOVE]. The list is changed in place, so it must be mutable.
     */
    public List<Ma> checkStrokesFull(List<Ma> strokes) {
        if (strokes == null || strokes.size() == 0) {
            return strokes;
        }
        Ma point = strokes.get(0);

        if (point.getE() == MotionEvent.ACTION_DOWN) {
            if (mLastPoint != null && (mLastPoint.getE() == MotionEvent.ACTION_DOWN || mLastPoint.getE() == MotionEvent.ACTION_MOVE)) {
                Ma mpup = new Ma(MotionEvent.ACTION_UP, mLastPoint.getC(), mLastPoint.getS(),
                        mLastPoint.getR(), mLastPoint.getX(), mLastPoint.getY(), mLastPoint.getP(),
                        mLastPoint.getD(), mLastPoint.getT());
                //上一笔没有抬起时，补一个抬起点结束上一笔
                strokes.add(0, mpup);
            }
        } else if (point.getE() == MotionEvent.ACTION_MOVE || point.getE() == MotionEvent.ACTION_UP) {
            //缺少按下点时，补一个按下点
            if (mLastPoint == null || mLastPoint.getE() == MotionEvent.ACTION_UP) {
                Ma mpdown = new Ma(MotionEvent.ACTION_DOWN, point.getC(), point.getS(),
                        point.getR(), point.getX(), point.getY(), point.getP(),
                        point.getD(), point.getT());
                strokes.add(0, mpdown);
            }
        }
        // The remembered point is the last one of the possibly extended batch.
        mLastPoint = strokes.get(strokes.size() - 1);
        return strokes;
    }

    /**
     * 恢复实时笔迹
     *
     * @param list 笔迹点
     */

    public void restoreRealTimeStrokes(List<Ma> list, SyncHandWritingView view, float scale) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Each point is both drawn as a pen mark and fed to the view as a synthetic MotionEvent
        // with its x, y and pressure and zeroed times. Action codes outside the listed cases are
        // skipped.
        for (Ma strokePoint : list) {
            if (strokePoint == null) continue;
            int ma = strokePoint.getE();
            switch (ma) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.drawPenMark(strokePoint, scale);
                    view.pourIntoTouchEvent(MotionEvent.obtain(0, 0, ma
                            , strokePoint.getX(), strokePoint.getY()
                            , (float) strokePoint.getP(), 0, 0, 0, 0, 0, 0), strokePoint.getT());
                    break;
                default:
                    break;
                case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_DOWN:
                case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP:
                case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_MOVE:
                    // The stylus-button actions set R to true on the point object itself, which
                    // also changes the caller's list entry.
                    strokePoint.setR(true);
                    view.drawPenMark(strokePoint, scale);
                    view.pourIntoTouchEvent(MotionEvent.obtain(0, 0, ma
                            , strokePoint.getX(), strokePoint.getY()
                            , (float) strokePoint.getP(), 0, 0, 0, 0, 0, 0), strokePoint.getT());
                    break;
            }

        }
    }


    /**
     * 还原累计笔画
     *
     * @param totalImageJson 累计笔画数据
     */
    public void restoreTotalStrokes(HandWritingView view, String totalImageJson) {
        // The full restore replaces every stroke, so the open-stroke memory is reset. The view is
        // cleared first so the image is not drawn over old strokes.
        resetLastMa();
        view.clear();
        view.restoreToImage(totalImageJson);
    }


    /**
     * 恢复几何笔迹
     *
     * @param geometryImageStr 几何笔迹数据
     */
    public void restoreGeometryStrokes(HandWritingView view, String geometryImageStr) {
        view.restoreToGeometryOnly(geometryImageStr);
    }

    /**
     * 恢复区域笔迹
     *
     * @param areaStrokes 区域笔迹
     */
    public void restoreAreaStrokes(HandWritingView view, AreaStrokes areaStrokes) {
        view.restoreActionType(areaStrokes.getRectF(), areaStrokes.getActionType(), areaStrokes.getOffsetX(), areaStrokes.getOffsetY());
    }

    /**
     * 清空本机笔迹
     *
     * @param view 笔迹控件
     */
    public void clearStrokes(HandWritingView view) {
        view.clear();
        mLastPoint = null;
    }


}
