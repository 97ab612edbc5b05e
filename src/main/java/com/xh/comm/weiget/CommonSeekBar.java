package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar that can be made read-only (it then ignores touches).
 */
public class CommonSeekBar extends AppCompatSeekBar {
    private boolean mCanTouch = true;

    public CommonSeekBar(Context context) {
        super(context);
    }

    public CommonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off, super is never called and false is returned. The touch then goes to
        // the parent, while progress can still be set from code.
        return mCanTouch && super.onTouchEvent(event);
    }
}
