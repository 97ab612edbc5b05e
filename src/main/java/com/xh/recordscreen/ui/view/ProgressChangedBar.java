/*
 * A ProgressBar that hands every size change to one optional listener, after the superclass has
 * handled the new size.
 */
package com.xh.recordscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressChangedBar extends ProgressBar {
    private OnSizeChangedListener onSizeChangedListener;

    public ProgressChangedBar(Context context) {
        super(context);
    }

    public ProgressChangedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressChangedBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the bar has already taken its new size when the listener
        // is called.
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Only one listener is held, so setting a new one replaces the previous one, and passing null
     * works like clearOnSizeChangedListener.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public void clearOnSizeChangedListener() {
        this.onSizeChangedListener = null;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
