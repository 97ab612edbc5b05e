/*
 * Restores batched pen data and whole-board state onto a handwriting view. Each real-time batch
 * goes through checkStrokesFull, which compares its first entry with mLastMa, the tail of the
 * previous batch, and inserts a synthetic UP or DOWN so that strokes cut between batches stay
 * complete. Every entry is then drawn as a pen mark and fed to the view as a MotionEvent.
 * restoreTotalStrokes and clearStrokes reset mLastMa along with clearing the view, while the
 * geometry and area restores leave it untouched.
 */
package com.xh.explain.common;

import android.view.MotionEvent;

import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * des：还原画板笔迹的管理类
 */
public class StrokesRestoreTeaManager {

    /**
     * Single shared instance from getInstance, so mLastMa carries over between all callers.
     */
    private static StrokesRestoreTeaManager instance;
    private static final String TAG = "StrokesRestoreTeaManager";
    private Ma mLastMa;

    public static StrokesRestoreTeaManager getInstance() {
        if (instance == null) {
            synchronized (StrokesRestoreTeaManager.class) {
                if (instance == null) {
                    instance = new StrokesRestoreTeaManager();
                }
            }
        }
        return instance;
    }

    private StrokesRestoreTeaManager() {
    }

    /**
     * After this, a batch starting with MOVE or UP is given a leading DOWN.
     */
    public void resetLastMa() {
        mLastMa = null;
    }

    /**
     * 补全分段收到的落点数据:
     * 新一段以按下开始而上一段未抬起时,先补上上一段最后一点的抬起;
     * 新一段以移动或抬起开始而前面没有未结束的笔画时,先补上本段第一点的按下
     *
     * @param strokesList
     * @return
     */
    private List<Ma> checkStrokesFull(List<Ma> strokesList) {
        // Nothing to check; mLastMa keeps its value from the last non-empty batch.
        if (strokesList == null || strokesList.size() == 0) return strokesList;
        Ma firstStrokePoint = strokesList.get(0);
        if (firstStrokePoint.getE() == MotionEvent.ACTION_DOWN) {
            if (mLastMa != null &&
                    (mLastMa.getE() == MotionEvent.ACTION_DOWN ||
                            mLastMa.getE() == MotionEvent.ACTION_MOVE)) {
                // Case: the last batch ended on DOWN or MOVE and this batch opens with DOWN, so an
                // UP built from mLastMa's values is prepended, e.g. a tail MOVE at (30,40) yields
                // an UP at (30,40). The argument list is changed in place.
                strokesList.add(0, new Ma(
                        MotionEvent.ACTION_UP, mLastMa.getC(),
                        mLastMa.getS(), mLastMa.getR(),
                        mLastMa.getX(), mLastMa.getY(),
                        mLastMa.getP(), mLastMa.getD(),
                        mLastMa.getT()));
            }
        } else if (firstStrokePoint.getE() == MotionEvent.ACTION_MOVE
                || firstStrokePoint.getE() == MotionEvent.ACTION_UP) {
            if (mLastMa == null
                    || mLastMa.getE() == MotionEvent.ACTION_UP) {
                // Case: this batch opens with MOVE or UP and no stroke is pending, so a DOWN
                // copying the first entry is prepended. Any other first action inserts nothing.
                strokesList.add(0, new Ma(
                        MotionEvent.ACTION_DOWN, firstStrokePoint.getC(),
                        firstStrokePoint.getS(), firstStrokePoint.getR(),
                        firstStrokePoint.getX(), firstStrokePoint.getY(),
                        firstStrokePoint.getP(), firstStrokePoint.getD(),
                        firstStrokePoint.getT()));
            }
        }
        // Stored even when it is UP, which tells the next call that no stroke is open.
        mLastMa = strokesList.get(strokesList.size() - 1);
        return strokesList;
    }

    /**
     * 还原落点数据
     *
     * @param strokePoints 落点数据
     * @param strokesView  笔画的View
     * @param scaleX       缩放偏移值
     */
    public void restoreRealTimeStrokes(List<Ma> strokePoints, SyncHandWritingView strokesView, float scaleX) {
        if (strokePoints == null || strokePoints.size() == 0) return;
        List<Ma> strokesList = checkStrokesFull(strokePoints);
        strokesView.setStrokesScaleOffset(scaleX);
        for (Ma strokesBean : strokesList) {
            if (strokesBean == null) continue;
            int type = strokesBean.getE();
            switch (type) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                    // Both drawPenMark and pourIntoTouchEvent sit inside the try, so a
                    // NullPointerException from either skips the rest of this entry and the loop
                    // goes on; the entry's getT() value goes to pourIntoTouchEvent.
                    try {
                        strokesView.drawPenMark(strokesBean, scaleX);
                        strokesView.pourIntoTouchEvent(MotionEvent.obtain(0, 0, type,
                                strokesBean.getX(),
                                strokesBean.getY(),
                                (float) strokesBean.getP(), 0, 0, 0, 0, 0, 0), strokesBean.getT());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                //以下动作按曲线标记后绘制
                case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_DOWN:
                case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP:
                case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_MOVE:
                    // This branch has no try, and the entry object is changed by setR(true) before
                    // it is drawn; getT() is not passed on.
                    strokesBean.setR(true);
                    strokesView.drawPenMark(strokesBean, scaleX);
                    strokesView.pourIntoTouchEvent(MotionEvent.obtain(0, 0, type,
                            strokesBean.getX(),
                            strokesBean.getY(),
                            (float) strokesBean.getP(), 0, 0, 0, 0, 0, 0));
                    break;
                default:
                    // Unrecognized action codes are ignored.
                    break;
            }
        }
    }

    /**
     * 还原整个画板图片
     *
     * @param strokesView
     * @param url
     * @param scaleX
     */
    public void restoreTotalStrokes(HandWritingView strokesView, String url, float scaleX) {
        strokesView.setStrokesScaleOffset(scaleX);
        // Resetting first means the next real-time batch after the image restore starts with no
        // pending stroke.
        resetLastMa();
        strokesView.clear();
        strokesView.restoreToImage(url);
    }

    /**
     * 还原几何图形的
     *
     * @param strokesView
     * @param mDirName
     * @param scaleX
     */
    public void restoreGeometryStrokes(HandWritingView strokesView, String mDirName, float scaleX) {
        strokesView.setStrokesScaleOffset(scaleX);
        strokesView.restoreToGeometryOnly(mDirName);
    }

    /**
     * 还原区域操作
     *
     * @param strokesView
     * @param areaStrokes
     * @param scaleX
     */
    public void restoreAreaStrokes(HandWritingView strokesView, AreaStrokes areaStrokes, float scaleX) {
        strokesView.setStrokesScaleOffset(scaleX);
        strokesView.restoreActionType(areaStrokes.getRectF(), areaStrokes.getActionType(), areaStrokes.getOffsetX(), areaStrokes.getOffsetY());
    }

    /**
     * 清空画板
     *
     * @param strokesView
     */
    public void clearStrokes(HandWritingView strokesView) {
        strokesView.clear();
        // Keeps the batching state in line with the now empty board.
        mLastMa = null;
    }
}
