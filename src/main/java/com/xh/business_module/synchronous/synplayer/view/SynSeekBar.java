/*
 * A seek bar that displays progress but ignores the user: onTouchEvent consumes every touch and
 * never calls the superclass, so dragging does not move the thumb and progress changes only when
 * code sets it.
 */
package com.xh.business_module.synchronous.synplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SynSeekBar extends AppCompatSeekBar {
    public SynSeekBar(Context context) {
        super(context);
    }

    public SynSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SynSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;//返回true,表示触摸事件已经被消费掉
    }
}
