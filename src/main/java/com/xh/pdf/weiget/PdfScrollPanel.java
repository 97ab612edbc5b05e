/*
 * Touch panel that passes each touch event on to an attached operation view while the panel is not
 * INVISIBLE. On ACTION_DOWN it stops the parent from intercepting and claims the gesture, and
 * ACTION_UP or ACTION_CANCEL lifts that block. Other events reach the operation view first and
 * then this view's own handling.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PdfScrollPanel extends View {

    private View operationView;

    public PdfScrollPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While INVISIBLE nothing is forwarded, and the panel behaves like a plain View.
        if (getVisibility() == INVISIBLE) {
            return super.dispatchTouchEvent(ev);
        }
        if (operationView != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                getParent().requestDisallowInterceptTouchEvent(true);
                operationView.dispatchTouchEvent(ev);
                return true;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked()
                    == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            operationView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOperationView(View operationView) {
        this.operationView = operationView;
    }
}
