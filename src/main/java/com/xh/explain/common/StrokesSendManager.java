/*
 * Buffers live pen input as Ma entries and sends them in batches through one of two channel
 * senders. obtainMotionAction filters input: on a special device with the QR code option set,
 * multi-pointer events are dropped, and the last buffered entry is removed when a single pointer
 * returns; geometry draw types are not buffered here. obtainMotionAction2 appends each entry, and
 * sendStrokesList drains the buffer when a flush is due and records the send time used for the
 * next interval check.
 */
package com.xh.explain.common;

import android.view.MotionEvent;

import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Ma;
import com.xh.common.base.ScreenConfig;
import com.xh.common.log.LLog;
import com.xh.explain.stu.manager.StuExplainChannelSendManager;
import com.xh.explain.tea.manager.TutorTeaChannelSendManager;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

/**
 * des：实评发送的管理类
 */
public class StrokesSendManager {
    /**
     * Entries waiting for the next send; emptied by getLocalTempActionList.
     */
    private Vector<Ma> localTempActionList = new Vector<>();
    private static StrokesSendManager instance;

    public static StrokesSendManager getInstance() {
        if (instance == null) {
            synchronized (StrokesSendManager.class) {
                if (instance == null) {
                    instance = new StrokesSendManager();
                }
            }
        }
        return instance;
    }

    private boolean mIsMultiPointer;

    private StrokesSendManager() {

    }

    public void obtainMotionAction(MotionEvent event, boolean isCurve, int drawType, int mode,
                                   float strokeWidth, boolean isTutorMode,
                                   int widthTeach, int heightTeach,boolean isSpecialFinal) {
        if (ScreenConfig.isShowWxQrCode() && HandWritingViewHelper.isSpecialDevice() ) {
            // While two or more pointers are down nothing is buffered; the flag makes the next
            // single-pointer event clean up.
            if (event.getPointerCount() >= 2) {
                mIsMultiPointer = true;
                return;
            }
        }
        if (mIsMultiPointer) {
            // Drops the most recently buffered entry; if that next event is UP or CANCEL, it is
            // not buffered either.
            removeLastDownAction();
            mIsMultiPointer = false;
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                return;
            }
        }
        if (isCurve) {
            // Curve input always goes with mode 0, the curve draw type and isSpecialFinal false,
            // whatever values were passed.
            obtainMotionAction2(event, 0, strokeWidth,
                    true, DrawType.CURVE.getCode(),
                    isTutorMode, widthTeach, heightTeach,false);
        } else if (!DrawType.isGeometryType(drawType)) {
            obtainMotionAction2(event, mode, strokeWidth, false,
                    drawType, isTutorMode, widthTeach, heightTeach,isSpecialFinal);
        }
    }

    private void removeLastDownAction() {
        if (localTempActionList.size() > 0) {
            removeLastDownAction(localTempActionList);
        }
    }

    /**
     * Walks the iterator to the end and removes the element it last returned, that is the final
     * entry, whatever its action.
     */
    private void removeLastDownAction(Vector<Ma> actionList) {
        ListIterator<Ma> iterator = actionList.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
        if (iterator.hasPrevious()) {
            iterator.remove();
        }
    }

    private void obtainMotionAction2(MotionEvent event, int mode, float strokeWidth,
                                     boolean isCurve, int drawType, boolean isTutorMode,
                                     int widthTeach, int heightTeach,boolean isSpecialFinal) {
        // Pressure is rounded to five decimals through text, e.g. 0.123456 becomes 0.12346;
        // Locale.US keeps a decimal point, so parseDouble accepts the string.
        Ma action = new Ma(
                event.getAction(), mode, strokeWidth, isCurve,
                event.getX() / 1f, event.getY() / 1f,
                Double.parseDouble(String.format(Locale.US, "%.5f", event.getPressure())), drawType,isSpecialFinal);
        localTempActionList.add(action);
        long currentTime = System.currentTimeMillis();
        // Flushes on the first point, on UP, on the stylus press up, or when more than 110 ms have passed since
        // the last send.
        if (sendMilliSeconds == 0
                || event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP
                || currentTime - sendMilliSeconds > PERIOD_TIME) {
            sendStrokesList(isTutorMode, widthTeach, heightTeach);
        }
    }

    private long sendMilliSeconds;
    /**
     * Milliseconds; e.g. with the last send at 1000, a MOVE at 1110 stays buffered and one at 1111
     * triggers a send.
     */
    private static final int PERIOD_TIME = 110;
    private static final String TAG = "StrokesSendManager";

    private Vector<Ma> getLocalTempActionList() {
        // Copy first, then clear, so the list sent out is not the live buffer that keeps filling.
        Vector<Ma> actionList = new Vector<>(localTempActionList);
        localTempActionList.clear();
        return actionList;
    }

    /**
     * 发送缓存的实时笔迹数据
     */
    private void sendStrokesList(boolean isTutorMode, int widthTeach, int heightTeach) {
        LLog.d(TAG, "sendStrokesList: ");
        long currentTime = System.currentTimeMillis();
        List<Ma> strokesBeans = getLocalTempActionList();
        if (strokesBeans.size() != 0) {
            if (isTutorMode) {
                TutorTeaChannelSendManager.sendRealStokes(new ChannelStokesBean(strokesBeans, widthTeach, heightTeach));
            } else {
                StuExplainChannelSendManager.sendRealStokes(new ChannelStokesBean(strokesBeans, widthTeach, heightTeach));
            }
        }
        // Updated even when nothing was sent, so the interval restarts from every flush attempt.
        this.sendMilliSeconds = currentTime;
    }

}
