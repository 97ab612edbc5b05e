package com.xh.player.action;

import android.view.MotionEvent;

import com.xh.player.action.base.BasePenAction;
import com.xh.player.model.MouseAction;

/**
 * Turns a recorded pen point into the MotionEvent that a handwriting view replays: down, move
 * or up by the action, at the recorded axis point and pressure, stamped with the action time.
 */
public class ActionMotionEventConverter {

    public static MotionEvent obtainMotionEvent(BasePenAction action) {
        long time = action.getTime();
        // Down time and event time are both the action's time. The caller owns the obtained event
        // and must recycle it.
        return MotionEvent.obtain(time, time, toMotionAction(action.getAction()),
                action.getAxisX(), action.getAxisY(), action.getPressure(), 1f, 0, 1f, 1f, 0, 0);
    }

    private static int toMotionAction(MouseAction mouseAction) {
        if (mouseAction == MouseAction.LBUTTONDOWN || mouseAction == MouseAction.PDF_PEN_DOWN) {
            return MotionEvent.ACTION_DOWN;
        }
        if (mouseAction == MouseAction.LBUTTONUP || mouseAction == MouseAction.PDF_PEN_UP) {
            return MotionEvent.ACTION_UP;
        }
        // Every other action, and null, becomes a move.
        return MotionEvent.ACTION_MOVE;
    }
}
