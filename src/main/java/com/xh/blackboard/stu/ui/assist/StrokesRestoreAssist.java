/*
 * Keeps the last element of each incremental batch in mLastMa, so that checkStrokesFull can insert
 * a missing UP or DOWN at the front of the next batch. restoreRealTimeStrokes replays a batch into
 * a SyncHandWritingView by drawing each element and injecting a synthetic MotionEvent.
 * restoreTotalStrokes and clearStrokes clear the view and reset mLastMa, so the next batch is
 * checked as if nothing came before it. restoreGeometryStrokes leaves that state untouched.
 */
package com.xh.blackboard.stu.ui.assist;

import android.view.MotionEvent;

import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

//笔画恢复的辅助类
public class StrokesRestoreAssist {
    /**
     * Null means there is no previous batch to compare with; only checkStrokesFull sets it.
     */
    private Ma mLastMa;//保存上一次的最后画笔数据，用于判断下一次接收到的笔画是否缺失down或up事件

    public void resetLastMa() {
        mLastMa = null;
    }

    /**
     * 判断当缺失down或up事件时，自动补全
     * 缺失up事件：当前第一个画笔数据为down事件，且上一次最后一个画笔数据为down或move事件，则用上一次最后的画笔数据拼接一个up事件
     * 缺失down事件：当前第一个画笔数据为move或up事件，且上一次没有画笔数据或最后一个为up事件，则用当前第一个画笔数据拼接一个down事件
     *
     * @param maList 当前页的增量笔画列表
     */
    public List<Ma> checkStrokesFull(List<Ma> maList) {
        // A null or empty list is returned as is, and mLastMa keeps its old value.
        if (null == maList || 0 == maList.size()) {
            return maList;
        }

        Ma curMa = maList.get(0);
        //传入参数的第一个画笔数据为down事件
        if (curMa.getE() == MotionEvent.ACTION_DOWN) {
            if (null != mLastMa) {
                //上一次最后一个画笔数据为down或move事件，补全up事件
                if (mLastMa.getE() == MotionEvent.ACTION_DOWN ||
                        mLastMa.getE() == MotionEvent.ACTION_MOVE) {
                    // Example: the previous batch ended with MOVE and this one starts with DOWN,
                    // so an UP copied from that MOVE's fields goes in at index 0 and the list
                    // grows by one. The list is changed in place, so the caller's list must
                    // support add(0, ...).
                    maList.add(0, new Ma(MotionEvent.ACTION_UP, mLastMa.getC(), mLastMa.getS(), mLastMa.getR(),
                            mLastMa.getX(), mLastMa.getY(), mLastMa.getP(), mLastMa.getD()));
                }
            }
        }
        //传入参数的第一个画笔数据为move或up事件
        else if (curMa.getE() == MotionEvent.ACTION_MOVE ||
                curMa.getE() == MotionEvent.ACTION_UP) {
            //上一次画笔的down和up成对，此处确定当前的down事件缺失
            if (null == mLastMa || mLastMa.getE() == MotionEvent.ACTION_UP) {
                // Example: the previous batch ended with UP, or there was none, and this one
                // starts with MOVE, so a DOWN copying the first element is inserted before it. A
                // first element with any other E value, such as CANCEL, is left alone.
                maList.add(0, new Ma(MotionEvent.ACTION_DOWN, curMa.getC(), curMa.getS(), curMa.getR(),
                        curMa.getX(), curMa.getY(), curMa.getP(), curMa.getD()));
            }
        }

        // This is read after any insertion, so it is the real tail that the next call will compare
        // against.
        mLastMa = maList.get(maList.size() - 1);//最后一个画笔数据

        return maList;
    }

    /**
     * 实时笔画恢复
     *
     * @param drawData      增量笔画列表
     * @param view          绘图View
     * @param mPenRealWidth 画笔宽度
     */
    public void restoreRealTimeStrokes(List<Ma> drawData, SyncHandWritingView view, float mPenRealWidth) {
        if (null == drawData || 0 == drawData.size()) {
            return;
        }

        //根据增量笔画列表逐个redraw所有笔画
        for (Ma maData : drawData) {
            // Null entries are skipped rather than stopping the replay.
            if (null == maData) {
                continue;
            }
            int finalEvent = maData.getE();
            switch (finalEvent) {
                case MotionEvent.ACTION_DOWN: //单点触控，按下事件
                case MotionEvent.ACTION_UP: //单点触控，抬起事件
                case MotionEvent.ACTION_MOVE: //单点触控，滑动事件
                case MotionEvent.ACTION_CANCEL://取消事件
                    view.drawPenMark(maData, mPenRealWidth);
                    // The arguments are downTime and eventTime 0, the element's action, X and Y as
                    // coordinates and P as pressure; size, meta state, precisions, device and edge
                    // flags are all 0. Elements with any E value not listed here are neither drawn
                    // nor injected.
                    view.pourIntoTouchEvent(MotionEvent.obtain(0, 0, finalEvent, maData.getX(), maData.getY(),
                            (float) maData.getP(), 0, 0, 0, 0, 0, 0));
                    break;
                case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_DOWN://自定义事件，需将r标记为true
                case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP:
                case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_MOVE:
                    // This changes the element inside drawData itself before it is drawn.
                    maData.setR(true);
                    view.drawPenMark(maData, mPenRealWidth);
                    view.pourIntoTouchEvent(MotionEvent.obtain(0, 0, finalEvent, maData.getX(), maData.getY(),
                            (float) maData.getP(), 0, 0, 0, 0, 0, 0));
                    break;
            }
        }
    }

    /**
     * 全量增量类型的图片恢复
     *
     * @param view           绘图view
     * @param totalImagePath 总的图片数据
     */
    public void restoreTotalStrokes(HandWritingView view, String totalImagePath) {
        // The reset comes first, so the next incremental batch is completed as if no stroke
        // preceded it.
        resetLastMa();
        view.clear();
        view.restoreToImage(totalImagePath);
    }

    /**
     * 仅恢复image图片内笔画(几何笔)
     *
     * @param view              绘图view
     * @param totalImageBuilder 总的图片数据
     */
    public void restoreGeometryStrokes(HandWritingView view, String totalImageBuilder) {
        // This does not clear the view or reset mLastMa first.
        view.restoreToGeometryOnly(totalImageBuilder);
    }

    /**
     * 清除笔画
     *
     * @param view 绘图view
     */
    public void clearStrokes(HandWritingView view) {
        view.clear();
        // After this, a following batch that starts with MOVE or UP gets a DOWN inserted.
        mLastMa = null;
    }
}
