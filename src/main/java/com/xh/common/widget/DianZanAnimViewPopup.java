/*
 * Shows a large orange thumb emoji in a popup centred on the activity's decor view and runs a
 * combined grow and fade on it; after the same delay it dismisses the popup and notifies the
 * listener. show and hide share the single mPopupWindow field, so a new show first removes any
 * popup still on screen. The end callback is timed by a post on the thumb view, not by the
 * animation's own end event.
 */
package com.xh.common.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "liked" animation over the screen: a thumb grows and fades, then the end callback runs.
 */
public class DianZanAnimViewPopup {
    private static final long DURATION = 1000;

    public interface OnAnimEndListener {
        void onAnimEnd();
    }

    private final Activity mActivity;
    private final OnAnimEndListener mEndListener;
    private PopupWindow mPopupWindow;

    public DianZanAnimViewPopup(Activity activity, OnAnimEndListener endListener) {
        mActivity = activity;
        mEndListener = endListener;
    }

    public void show() {
        if (mActivity.isFinishing()) {
            return;
        }
        // Clears a popup left from an earlier show, so only one thumb is on screen at a time.
        hide();
        TextView thumb = new TextView(mActivity);
        thumb.setText("\uD83D\uDC4D");
        thumb.setTextSize(80);
        thumb.setTextColor(Color.parseColor("#FF8A00"));
        mPopupWindow = new PopupWindow(thumb, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The set shares one interpolator between scale and alpha, and setting the duration on the
        // set applies it to both children.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        thumb.startAnimation(set);
        // Fires after DURATION (1000 ms), the animation's length, so the popup is removed only
        // once the fade has finished.
        thumb.postDelayed(() -> {
            hide();
            if (mEndListener != null) {
                mEndListener.onAnimEnd();
            }
        }, DURATION);
    }

    /**
     * Can be called before show or more than once: it dismisses only a popup that is showing, and
     * it clears the reference in every case.
     */
    public void hide() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }
}
