// Stand-in for the uilib UI helper library (com.uilib, not served by any registry): the members
// this app calls.
package com.uilib.headtoast;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short message shown as a bar across the top of an activity's window for a few seconds; one at
 * a time (showing one hides the last). Built with create(activity), the setters, then show().
 */
public class HeadToast {

    private static final long DURATION_MS = 3000;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static HeadToast sShowing;

    private final Activity activity;
    private final TextView view;
    private final Runnable hideRunnable = HeadToast::hide;

    private HeadToast(Activity activity) {
        this.activity = activity;
        this.view = new TextView(activity);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLACK);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(padding);
        showIcon(true);
    }

    public static HeadToast create(Activity activity) {
        return new HeadToast(activity);
    }

    public HeadToast setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    /** Size in sp. */
    public HeadToast setTextSize(float size) {
        view.setTextSize(size);
        return this;
    }

    public HeadToast setBackgroundColorInt(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public HeadToast setBackgroundResource(int resId) {
        view.setBackgroundResource(resId);
        return this;
    }

    /** An info icon before the text, or none. */
    public HeadToast showIcon(boolean show) {
        view.setCompoundDrawablesWithIntrinsicBounds(show ? android.R.drawable.ic_dialog_info : 0, 0, 0, 0);
        return this;
    }

    public HeadToast setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    /** Puts the bar on top of the activity's window; it goes after a few seconds or on hide(). */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hide();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        sShowing = this;
        HANDLER.postDelayed(hideRunnable, DURATION_MS);
    }

    /** Takes away the bar that is showing, if any. */
    public static void hide() {
        HeadToast showing = sShowing;
        sShowing = null;
        if (showing != null) {
            HANDLER.removeCallbacks(showing.hideRunnable);
            if (showing.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) showing.view.getParent()).removeView(showing.view);
            }
        }
    }
}
