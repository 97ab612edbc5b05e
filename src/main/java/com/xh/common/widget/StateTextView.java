/*
 * Text view that fades to 40% opacity while pressed, if enabled and clickable, and restores full
 * opacity on release or cancel.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * <pre>
 *     desc   : 可点击有按压效果的Button
 * </pre>
 */
public class StateTextView extends AppCompatTextView {

    /**
     * Mirrors the state passed to setEnabled.
     */
    private boolean isEnable = true;

    public StateTextView(Context context) {
        super(context);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.isEnable = enabled;
        if (enabled) {
            setAlpha(1f);
        } else {
            setAlpha(1.0f);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or non-clickable views get no press effect; every path still returns super's
        // result, so click handling is unchanged.
        if (!isEnable || !isClickable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.4f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
