/*
 * Moves handwriting touch events onto a background worker. The two static starters pack a
 * MotionEvent and pen settings into an intent for this service. onHandleIntent unpacks the extras
 * on the worker thread and passes them to SynStrokesManager for buffering, and onDestroy flushes
 * whatever is still buffered. IntentService handles queued intents one at a time in the order they
 * were sent.
 */
package com.xh.business_module.pushmsgservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.xh.common.util.Utils;

public class HandWritingIntentService extends IntentService {

    /**
     * Only intents carrying this action are processed; any other action is ignored.
     */
    public static final String HANDWRITINGINTENT_ACTION_DOWN_MOVE_UP = "handwritingintent_action_down_move_up";

    public HandWritingIntentService() {
        super("HandWritingIntentService");
    }

    public static void startHandWritingIntentService(MotionEvent motionEvent, boolean isRubber, int drawType, int penColor, float penSize, int handwritingTag,boolean isTraceEliminationMode) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, HandWritingIntentService.class);
        // MotionEvent is Parcelable, which lets the whole event travel as an intent extra.
        intent.putExtra("motionEvent", motionEvent);
        intent.putExtra("isRubber", isRubber);
        intent.putExtra("drawType", drawType);
        intent.putExtra("penColor", penColor);
        intent.putExtra("penSize", penSize);
        intent.putExtra("handwritingTag", handwritingTag);
        intent.putExtra("isTraceEliminationMode", isTraceEliminationMode);
        intent.setAction(HANDWRITINGINTENT_ACTION_DOWN_MOVE_UP);
        context.startService(intent);
    }

    /**
     * Leaves out the trace-elimination extra, so the handler reads it as false.
     */
    public static void startHandWritingIntentService(MotionEvent motionEvent, boolean isRubber, int drawType, int penColor, float penSize, int handwritingTag) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, HandWritingIntentService.class);
        intent.putExtra("motionEvent", motionEvent);
        intent.putExtra("isRubber", isRubber);
        intent.putExtra("drawType", drawType);
        intent.putExtra("penColor", penColor);
        intent.putExtra("penSize", penSize);
        intent.putExtra("handwritingTag", handwritingTag);
        intent.setAction(HANDWRITINGINTENT_ACTION_DOWN_MOVE_UP);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (HANDWRITINGINTENT_ACTION_DOWN_MOVE_UP.equals(action)) {
                MotionEvent motionEvent = intent.getParcelableExtra("motionEvent");
                boolean isRubber = intent.getBooleanExtra("isRubber", false);
                boolean isTraceEliminationMode = intent.getBooleanExtra("isTraceEliminationMode", false);
                int drawType = intent.getIntExtra("drawType", 0);
                int penColor = intent.getIntExtra("penColor", 0);
                // A missing pen size falls back to 1.0f; the other missing numbers fall back to 0
                // and the flags to false.
                float penSize = intent.getFloatExtra("penSize", 1.0f);
                int handwritingTag = intent.getIntExtra("handwritingTag", 0);
                SynStrokesManager.getInstance().obtainMotionAction(motionEvent, isRubber, drawType, penColor, penSize, handwritingTag,isTraceEliminationMode);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // IntentService stops once its queue is empty, so points still held back by the 110 ms
        // send throttle would otherwise never leave.
        SynStrokesManager.getInstance().sendStrokesList();//发送剩余的笔迹
    }
}
