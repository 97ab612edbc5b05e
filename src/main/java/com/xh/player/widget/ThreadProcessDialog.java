/*
 * Shows only a spinner in a non-cancellable dialog with a transparent, undimmed window. show is
 * skipped when the activity is finishing or destroyed, and both hide and destroy dismiss the
 * dialog when it is showing.
 */
package com.xh.player.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A progress spinner shown while the course canvas renders. Calls made after the activity has
 * finished do nothing.
 */
public class ThreadProcessDialog extends Dialog {
    private final Activity activity;

    public ThreadProcessDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(activity));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0f);
        }
    }

    @Override
    public void show() {
        // Showing a dialog on a finishing or destroyed activity can fail because its window may
        // already be gone.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        super.show();
    }

    @Override
    public void hide() {
        // Dismisses rather than hiding, so the window is removed, not kept.
        if (isShowing()) {
            dismiss();
        }
    }

    public void destroy() {
        if (isShowing()) {
            dismiss();
        }
    }
}
