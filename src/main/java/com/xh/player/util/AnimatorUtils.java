package com.xh.player.util;

import android.view.View;

/**
 * Fade animations of a view, with an end action; only one runs at a time.
 */
public class AnimatorUtils {
    private boolean mInAnimation;

    public boolean isInAnimation() {
        return mInAnimation;
    }

    /**
     * The view is made visible at alpha 0 and fades to 1.
     */
    public void animateFadeIn(View view, long duration, Runnable endAction) {
        // Alpha is set to 0 before showing, so the view never appears at full opacity first.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        run(view, 1f, duration, endAction);
    }

    /**
     * The view fades to 0 and is left at alpha 1, so the end action decides its visibility.
     */
    public void animateFadeOut(View view, long duration, Runnable endAction) {
        run(view, 0f, duration, () -> {
            // Reset to 1 after the fade, so the next show or fade starts from a normal view.
            view.setAlpha(1f);
            if (endAction != null) {
                endAction.run();
            }
        });
    }

    private void run(View view, float alpha, long duration, Runnable endAction) {
        // Cleared only when the animation ends, in its end action.
        mInAnimation = true;
        // A new animate() call on the same view replaces the one running on it.
        view.animate().alpha(alpha).setDuration(duration).withEndAction(() -> {
            mInAnimation = false;
            if (endAction != null) {
                endAction.run();
            }
        }).start();
    }
}
