package com.xh.simple.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The head bar of the correcting screen. An image-note tap slides it up out of sight, the next one
 * slides it back.
 */
public class AnimConstraintLayout extends ConstraintLayout {

    private static final long ANIM_DURATION = 300L;

    private boolean mIsHidden;

    public AnimConstraintLayout(Context context) {
        super(context);
    }

    public AnimConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimEvent() {
        // A running slide is cancelled first, so a quick second tap reverses from where the bar is
        // now.
        animate().cancel();
        mIsHidden = !mIsHidden;
        // Height is read at call time; hidden means moved up by its full height, e.g. -96 px.
        animate().translationY(mIsHidden ? -getHeight() : 0f).setDuration(ANIM_DURATION).start();
    }

    /**
     * Reports the target state: true as soon as a hide starts, not when it ends.
     */
    public boolean isHidden() {
        return mIsHidden;
    }
}
