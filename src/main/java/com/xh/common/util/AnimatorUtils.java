/*
 * Runs scale animations through the view's ViewPropertyAnimator. It keeps one flag, which is true
 * from the start of a run until its end action fires, so callers can check isInAnimation() before
 * starting another run.
 */
package com.xh.common.util;

import android.view.View;

/**
 * Scale animations of a view, with an end action; only one runs at a time.
 */
public class AnimatorUtils {
    private boolean mInAnimation;

    public boolean isInAnimation() {
        return mInAnimation;
    }

    public void animateScaleIn(View view, long duration, Runnable endAction) {
        // Starting from scale 0 makes the view grow from nothing to full size, whereas scale-out
        // starts from whatever scale the view has now.
        view.setScaleX(0f);
        view.setScaleY(0f);
        run(view, 1f, duration, endAction);
    }

    public void animateScaleOut(View view, long duration, Runnable endAction) {
        run(view, 0f, duration, endAction);
    }

    private void run(View view, float scale, long duration, Runnable endAction) {
        mInAnimation = true;
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).withEndAction(() -> {
            // The flag is cleared before endAction runs, so an endAction that checks
            // isInAnimation() already sees false.
            mInAnimation = false;
            if (endAction != null) {
                endAction.run();
            }
        }).start();
    }
}
