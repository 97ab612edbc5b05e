/*
 * Turns local touch events into stroke points, buffers them, and hands each batch to a listener.
 * obtainMotionAction is the entry point, and sendStrokesList drains the buffer through
 * getLocalTempActionList. A flush happens on the first point, on an up, or once more than 110 ms
 * have passed since the last flush. Multi-finger touches on special devices are ignored, and the
 * last buffered point is then removed.
 */
package com.xh.blackboard.common.assist;

import android.util.Log;
import android.view.MotionEvent;

import com.xh.comm.bean.channel.Ma;
import com.xh.common.base.ScreenConfig;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

/**
 * 向对方白板发送笔迹
 */
public class StrokesSendAssist {

    private final static String TAG = "TeaStrokesSendAssist";
    //  本地动作组--实时推送
    private Vector<Ma> localTempActionList = new Vector<>();
    /**
     * Time of the last flush in ms. Zero means there has been no flush yet, so the very first
     * point is sent at once.
     */
    private long sendMilliSeconds;//发送笔记时间
    private final static int PERIOD_TIME = 110;

    private OnStrokesSendListener mStrokesSendListener;

    /**
     * 特殊设备上出现多指操作时忽略
     */
    private boolean mIsMultiPointer;

    public StrokesSendAssist(OnStrokesSendListener stokesSendListener) {
        this.mStrokesSendListener = stokesSendListener;
    }

    /**
     * 根据触摸事件生成笔迹点并缓存，按时间间隔发送
     *
     * @param event 触摸事件
     */
    public void obtainMotionAction(MotionEvent event, boolean isCurve, int drawType, int pointId, float width, float ratio, boolean isRemote) {
        // A touch with two or more pointers, on a special device while the QR-code flag is on, is
        // ignored entirely and only marked.
        if (ScreenConfig.isShowWxQrCode() && HandWritingViewHelper.isSpecialDevice() && event.getPointerCount() >= 2) {
            mIsMultiPointer = true;
            return;
        }
        // The first event after a multi-pointer touch removes whatever point is last in the
        // buffer, then clears the flag. If that event is an up or a cancel, it is dropped as well.
        if (mIsMultiPointer) {
            removeLastDownAction();
            mIsMultiPointer = false;
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                return;
        }
        // Curves are always recorded with pointer id 0 and isRemote false. Other draw types are
        // recorded only below TRIANGLE's code or equal to MARKER_CURVE, so other shapes produce no
        // points.
        if (isCurve) {
            //曲线
            obtainMotionAction2(event, 0, width, true, DrawType.CURVE.getCode(), ratio, false);
        } else if (drawType < DrawType.TRIANGLE.getCode() || drawType == DrawType.MARKER_CURVE.getCode()) {
            //只有画笔才会有记录
            obtainMotionAction2(event, pointId, width, false, drawType, ratio, isRemote);
        }
    }

    private void removeLastDownAction() {
        if (localTempActionList.size() > 0) {
            removeLastDownAction(localTempActionList);
        }
    }

    /**
     * 处理多指操作，移除缓存中的最后一个点
     *
     * @param list 缓存的笔迹点
     */
    private void removeLastDownAction(Vector<Ma> list) {
        // Walks to the end so that remove deletes the element returned by the last next(), which
        // is the final point. hasPrevious is true only when at least one element was passed.
        ListIterator<Ma> listIterator = list.listIterator();
        //寻找最后一个位置
        while (listIterator.hasNext()) {
            listIterator.next();
        }
        if (listIterator.hasPrevious()) {
            listIterator.remove();
        }
    }

    /**
     * @param event       触摸事件
     * @param pointId     触点id
     * @param strokeWidth 笔画宽度
     * @param isCurve     是否曲线
     * @param drawType    绘画类型
     */
    private void obtainMotionAction2(MotionEvent event, int pointId, float strokeWidth, boolean isCurve, int drawType
            , float ratio, boolean isRemote) {
        // Coordinates are divided by ratio. Pressure is rounded to five decimals by formatting
        // with Locale.US, so the decimal separator is always '.' and parseDouble succeeds; for
        // example 0.4567891 becomes 0.45679.
        Ma strokePoint = new Ma(event.getAction(), pointId, strokeWidth, isCurve
                , event.getX() / ratio, event.getY() / ratio, Double.parseDouble(String.format(Locale.US, "%.5f", event.getPressure())), drawType, isRemote);
        localTempActionList.add(strokePoint);

        long systemTime = System.currentTimeMillis();
        // If the last flush was at 1000, moves at 1050 and 1100 stay buffered, and a move at 1111
        // (111 > 110) sends all three. An up or stylus up sends at once, but a cancel does not.
        if (sendMilliSeconds == 0 || event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP
                || systemTime - sendMilliSeconds > PERIOD_TIME) {
            sendStrokesList();
        }
    }

    /**
     * 复制一份完整点组，清空缓存
     *
     * @return 缓存的笔迹点
     */
    public Vector<Ma> getLocalTempActionList() {
        // The caller gets its own copy, and the shared buffer is emptied for the next batch.
        Vector<Ma> vector = new Vector<>(localTempActionList);
        localTempActionList.clear();
        return vector;
    }

    /**
     * 向对面笔迹发送。
     */
    void sendStrokesList() {
        Log.d(TAG, "sendStrokesList: ");
        long systemTime = System.currentTimeMillis();
        List<Ma> toData = getLocalTempActionList();
        if (toData.size() != 0) {
            if (mStrokesSendListener != null) {
                mStrokesSendListener.onResult(toData);
            }
        }
        // The flush time is updated even when the buffer was empty and nothing was sent.
        sendMilliSeconds = systemTime;
    }

    /**
     * Each call receives a newly made list holding that batch's points in the order they were
     * captured.
     */
    public interface OnStrokesSendListener {
        void onResult(List<Ma> pointList);
    }
}
