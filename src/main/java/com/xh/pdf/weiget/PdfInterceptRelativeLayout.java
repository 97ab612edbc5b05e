/*
 * RelativeLayout that claims every touch event before its children see it while its intercept flag
 * is set. With the flag cleared, which is the default, it uses the normal interception rules.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PdfInterceptRelativeLayout extends RelativeLayout {
    private boolean intercept;

    public PdfInterceptRelativeLayout(Context context) {
        super(context);
    }

    public PdfInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isIntercept() {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this layout's onTouchEvent and cancels
        // any child already handling it.
        if (intercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
