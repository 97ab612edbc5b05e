/*
 * Buffers handwriting touch points and sends them out in batches. obtainMotionAction turns each
 * MotionEvent into a StrokePoint scaled by the classroom scale. It appends the point to the main
 * list for tag 0 or the material list for tag 1. A flush copies and empties both lists and
 * broadcasts each non-empty batch through ContextMessage, material first. Eraser points flush at
 * once, pen points at most about every 110 ms, and HandWritingIntentService.onDestroy triggers the
 * final flush.
 */
package com.xh.business_module.pushmsgservice;

import android.view.MotionEvent;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.bean.channel.StrokePoint;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

public class SynStrokesManager {
    /**
     * Set while a multi-finger gesture is being ignored; the next accepted event clears it after
     * dropping the last buffered point.
     */
    private boolean  mIsMultiPointer;
    private  static SynStrokesManager instance;
    private static final int PERIOD_TIME = 110;
    /**
     * Time of the last flush; 0 means none yet, so the first pen point sends immediately.
     */
    private long sendMilliSeconds;
    private static final String TAG = "SynStrokesManager";
    public static final String HANDWRITING_CALLBACK_DATA_ACTION = "handwriting_callback_data_action";
    public static final String HANDWRITING_CALLBACK_DATA_ACTION_SYN_MATERIAL = "handwriting_callback_data_action_syn_material";

    private SynStrokesManager() {
    }

    public static SynStrokesManager getInstance() {
        if (instance == null) {
            instance = new SynStrokesManager();
        }
        return instance;
    }

    private Vector<StrokePoint> localTempActionList = new Vector<>();
    private Vector<StrokePoint> localMaterialTempActionList = new Vector<>();

    void obtainMotionAction(MotionEvent motionEvent, boolean isRubber, int drawType, int penColor, float penSize, int handwritingTag,boolean isTraceEliminationMode) {
        // With the QR code shown on a special device, events with two or more pointers are dropped
        // entirely.
        if (ScreenConfig.isShowWxQrCode()&&HandWritingViewHelper.isSpecialDevice()&&motionEvent.getPointerCount()>=2){
             mIsMultiPointer=true;
            return;
        }
        if (mIsMultiPointer) {
            //多指操作结束后移除最后一个点，抬起或取消时直接返回
         removeLastDownAction(handwritingTag);
            mIsMultiPointer=false;
            if (motionEvent.getAction() == MotionEvent.ACTION_UP||motionEvent.getAction() == MotionEvent.ACTION_CANCEL) return;
        }
        // Eraser points always use color 0, the CURVE draw type and no trace elimination; geometry
        // draw types are neither buffered nor sent.
        if (isRubber) {
            obtainMotionAction(motionEvent, 0, penSize, true, DrawType.CURVE.getCode(), handwritingTag,false);
        } else if (!DrawType.isGeometryType(drawType)) {
            obtainMotionAction(motionEvent, penColor, penSize, false, drawType, handwritingTag,isTraceEliminationMode);
        }
    }

    /**
     * 移除对应列表中的最后一个点
     *
     * @param handwritingTag
     */
    private void removeLastDownAction(int handwritingTag) {
        // Tags other than 0 and 1 have no buffer, so nothing is removed.
        if (handwritingTag == 0) {
            if (localTempActionList.size() > 0) {
                removeLastDownAction(localTempActionList);
            }
        } else if (handwritingTag == 1) {
            if (localMaterialTempActionList.size() > 0) {
                removeLastDownAction(localMaterialTempActionList);
            }
        }
    }

    private void removeLastDownAction(Vector<StrokePoint> vector) {
        // Walks to the end so that remove deletes the element last returned by next: [a,b,c]
        // becomes [a,b]; hasPrevious is false only for an empty list.
        ListIterator<StrokePoint> strokePointListIterator = vector.listIterator();
        while (strokePointListIterator.hasNext()) {
            StrokePoint strokePoint = strokePointListIterator.next();
        }
        if (strokePointListIterator.hasPrevious()) {
            strokePointListIterator.remove();
        }
    }

    private void obtainMotionAction(MotionEvent motionEvent, int penColor, float penSize, boolean isRubber, int drawType, int handwritingTag,boolean isTraceEliminationMode){
        float scale=1;
        if (handwritingTag == 0||handwritingTag == 1||handwritingTag == 2){
           if (RoleJudgmentHelper.getInstance().isSimpleApp()){
               scale=   StudentClassRoomConfig.getInstance().getScareSize();
           }else {
               scale=ClassRoomConfig.getInstance().getScareSize();
           }
           // A zero or negative scale falls back to 1, which avoids dividing by zero or flipping
           // the sign; coordinates are divided, so x=300 at scale 1.5 is stored as 200.
           if (scale<=0){
               scale=1.0f;
           }
            ZhLog.logNoToSave("老师这边缩放比例是:采集数据"+scale);
        }
        // Pressure is rounded to five decimals, so 0.123456 becomes 0.12346; Locale.ROOT keeps a
        // dot as the decimal separator so parseDouble can read it back.
        StrokePoint strokePoint = new StrokePoint(motionEvent.getAction(), penColor, penSize, isRubber, motionEvent.getX()/scale, motionEvent.getY()/scale, Double.parseDouble(String.format(Locale.ROOT, "%.5f", motionEvent.getPressure())), drawType,isTraceEliminationMode);
        // Points with tag 2 are scaled but kept in neither list, yet they can still trigger a
        // flush.
        if (handwritingTag == 0) {
            localTempActionList.add(strokePoint);
        } else if (handwritingTag == 1) {
            localMaterialTempActionList.add(strokePoint);
        }
        if (isRubber) {//擦除的话，直接发送数据
            sendStrokesList();
        } else {
            long milliSeconds = System.currentTimeMillis();
            // Last flush at 1000 ms: a point at 1105 (gap 105) waits, while a point at 1111 (gap
            // 111) flushes everything buffered so far.
            if (sendMilliSeconds == 0 || milliSeconds - sendMilliSeconds > PERIOD_TIME) {//每PERIOD_TIME毫秒发送一次
                sendStrokesList();
            }
        }
    }

    private Vector<StrokePoint> getLocalTempActionList() {
        // Copies, then empties, so the caller owns this batch and new points start the next one.
        Vector<StrokePoint> vector = new Vector<>(localTempActionList);
        localTempActionList.clear();
        return vector;
    }

    private Vector<StrokePoint> getLocalMaterialTempActionList() {
        Vector<StrokePoint> vector = new Vector<>(localMaterialTempActionList);
        localMaterialTempActionList.clear();
        return vector;
    }

    void sendStrokesList() {
        long currentMilliSeconds = System.currentTimeMillis();
        Vector<StrokePoint> vectorSynMaterial = SynStrokesManager.getInstance().getLocalMaterialTempActionList();
        if (vectorSynMaterial.size() != 0) {
            Vector<StrokePoint> localTempActionList = checkAction(vectorSynMaterial);
            ContextMessage.sendMsg(HANDWRITING_CALLBACK_DATA_ACTION_SYN_MATERIAL, localTempActionList);
        }
        Vector<StrokePoint> vector = SynStrokesManager.getInstance().getLocalTempActionList();
        if (vector.size() != 0) {
            Vector<StrokePoint> localTempActionList = checkAction(vector);
            ContextMessage.sendMsg(HANDWRITING_CALLBACK_DATA_ACTION, localTempActionList);
        }

        LLog.d(TAG, "sendStrokesList: 可以发送笔迹了");
        // Updated even when both lists were empty, which also restarts the throttle window.
        sendMilliSeconds = currentMilliSeconds;
    }

    /**
     * Returns the given vector unchanged.
     */
    synchronized Vector<StrokePoint> checkAction(Vector<StrokePoint> vector) {
        return vector;
    }
}
