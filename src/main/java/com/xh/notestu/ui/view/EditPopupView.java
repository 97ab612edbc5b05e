/*
 * A RelativeLayout that lets an outside listener see each touch event first and reports attach and
 * detach to a second listener. If the dispatch listener returns true, the event counts as consumed
 * and normal dispatch to the children is skipped. Otherwise the layout dispatches as usual.
 */
package com.xh.notestu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EditPopupView extends RelativeLayout {

    public EditPopupView(Context paramContext) {
        super(paramContext);
    }

    public EditPopupView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public EditPopupView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    private OnDispatchListener onDispatchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        if (onDispatchListener != null) {
            result = onDispatchListener.onDispatch(event);
        } else {
            result = false;
        }
        // The || short-circuits, so super.dispatchTouchEvent runs only when the listener returned
        // false or none is set.
        return result || super.dispatchTouchEvent(event);
    }

    private OnShowListener onShowListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Receives true on attach and false on detach, each time after the superclass has run.
        if (onShowListener != null) {
            onShowListener.onShow(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onShowListener != null) {
            onShowListener.onShow(false);
        }
    }

    /**
     * A null listener is ignored, so clearOnDispatchListener is the only way to remove the current
     * one.
     */
    public void setOnDispatchListener(OnDispatchListener listener) {
        if (listener != null) {
            onDispatchListener = listener;
        }
    }

    public void clearOnDispatchListener() {
        onDispatchListener = null;
    }

    public void setOnShowListener(OnShowListener listener) {
        // Unlike the dispatch setter, this one accepts null and so clears the listener.
        onShowListener = listener;
    }

    public void clearOnShowListener() {
        onShowListener = null;
    }

    public interface OnDispatchListener {
        public boolean onDispatch(MotionEvent event);
    }

    public interface OnShowListener {
        public void onShow(boolean show);
    }

}
