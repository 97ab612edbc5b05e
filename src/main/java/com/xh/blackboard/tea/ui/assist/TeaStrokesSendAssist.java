/*
 * Turns touch events from the handwriting board into Ma records and sends them in batches through
 * TeaBoardSendViewModel.sendRealStokes. obtainMotionAction picks the pen code and skips shape
 * pens. obtainMotionAction2 adds each record to the shared buffer and decides whether to flush.
 * sendStrokesList drains the buffer and records the send time that throttles later flushes.
 */
package com.xh.blackboard.tea.ui.assist;

import android.util.Log;
import android.view.MotionEvent;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.tea.viewmodel.TeaBoardSendViewModel;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Ma;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Description : 把Motion转为Action对象，再通过TeaBoardSendViewModel发送
 */
public class TeaStrokesSendAssist {
    /**
     * Throttle window in milliseconds. With the last flush at 1000, an event at 1100 stays
     * buffered and an event at 1111 flushes.
     */
    private static final int PERIOD_TIME = 110;

    /**
     * A Vector, so each add, copy and clear is synchronized on the list itself.
     */
    private Vector<Ma> localTempActionList = new Vector<>();
    /**
     * Time of the last flush. 0 means nothing has been sent yet, so the first event after
     * construction is sent at once.
     */
    private long sendMilliSeconds;

    /**
     * 曲线按CURVE类型发送；形状类画笔不逐点发送；其余按当前画笔类型发送
     */
    public void obtainMotionAction(MotionEvent event, boolean isCurve, int drawType,
                                   int penId, float paintWidth) {
        // Curve strokes go out with pen id 0, the curve flag and the CURVE code, whatever drawType
        // holds.
        if (isCurve) {
            obtainMotionAction2(event, 0, paintWidth, true, DrawType.CURVE.getCode());
        } else if (drawType == DrawType.TRIANGLE.getCode() ||
                drawType == DrawType.RECTANGLE.getCode() ||
                drawType == DrawType.TRAPEZIUM.getCode() ||
                drawType == DrawType.OVAL.getCode() ||
                drawType == DrawType.COORDINATE.getCode() ||
                drawType == DrawType.NUMBER_AXIS.getCode() ||
                drawType == DrawType.CIRCLE.getCode() ||
                drawType == DrawType.CIRCLE_INCLUSIVE_CENTER.getCode()) {
            // 形状类画笔在这里不发送
        } else {
            obtainMotionAction2(event, penId, paintWidth, false, drawType);
        }
    }

    /**
     * 通过event生成Ma对象，存入缓存列表中；首次、抬起、212事件或距上次发送超过PERIOD_TIME时发送
     *
     * @param event         motionEvent
     * @param penId         画笔id
     * @param size          画笔粗细
     * @param isCurve       是否曲线
     * @param drawContentId 对应画笔类型
     */
    private void obtainMotionAction2(MotionEvent event, int penId, float size, boolean isCurve, int drawContentId) {
        // Pressure is rounded to five decimals, so 0.1234567 becomes 0.12346. Formatting with
        // Locale.US keeps a dot as the separator, so parseDouble can read the text back.
        Ma maModel = new Ma(event.getAction(), penId, size, isCurve,
                event.getX() / 1f,
                event.getY() / 1f,
                Double.parseDouble(String.format(Locale.US, "%.5f", event.getPressure())),
                drawContentId);
        localTempActionList.add(maModel);
        long currentTimeMillis = System.currentTimeMillis();
        // Up events, including the stylus up action, flush at once so a stroke's end never waits.
        // Other events flush only after the window has passed.
        if (sendMilliSeconds != 0) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP
                    || (currentTimeMillis - sendMilliSeconds > PERIOD_TIME)) {
                sendStrokesList();
            }
        } else {
            sendStrokesList();
        }
    }

    private Vector<Ma> getLocalTempActionList() {
        // Copies before clearing, so the caller holds a snapshot while the buffer goes on filling.
        Vector<Ma> tempActionList = new Vector<>(localTempActionList);
        localTempActionList.clear();
        return tempActionList;
    }

    /**
     * 发送缓存的笔迹数据
     */
    void sendStrokesList() {
        Log.d(TAG, "sendStrokesList: ");
        long nowMilliSeconds = System.currentTimeMillis();
        List<Ma> tempActionList = getLocalTempActionList();
        if (tempActionList.size() != 0) {
            TeaBoardSendViewModel.getInstance().sendRealStokes(new ChannelStokesBean("", tempActionList), BlackboardDataConfig.DEFAULT_FORWARD);
        }
        // Stamped even when the buffer was empty, so the throttle window restarts on every call.
        sendMilliSeconds = nowMilliSeconds;
    }

    private static final String TAG = "TeaStrokesSendAssist";
}
