/*
 * A PPT viewer that ignores stylus input so pen strokes do not turn or scroll slides. Finger and
 * mouse events still reach the normal viewer handling.
 */
package com.xh.ppt.ui.impl.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.pptshell.core.XHPPTViewer;

/**
 * @path com.xh.ppt.ui.impl.base.PPTWebView
 */
public class PPTWebView extends XHPPTViewer {
    public PPTWebView(Context context) {
        super(context);
    }

    public PPTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the tool type of pointer 0 is checked; returning true marks the event as consumed,
        // so the viewer never receives it.
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

}
