/*
 * A red 15 sp log line that adds itself to a given parent and removes itself after
 * AUTO_REMOVE_TIME, 5000 ms.
 */
package com.xh.log;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

public class LogTextView extends AppCompatTextView {

    /**
     * Bound to the looper of the thread that first loads this class, and shared by every line.
     */
    private static Handler sHandler = new Handler(Looper.myLooper());
    public static final int AUTO_REMOVE_TIME = 5 * 1000;
    private ViewGroup mParentView;

    public LogTextView(Context context) {
        super(context);
    }

    public LogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addView(ViewGroup vp) {
        mParentView = vp;
        mParentView.addView(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setTextColor(Color.RED);
        setTextSize(15);

        sHandler.postDelayed(() -> {
            if (mParentView != null) {
                mParentView.removeView(LogTextView.this);
                // Cleared so the line is removed from its parent only once.
                mParentView = null;
            }
        }, AUTO_REMOVE_TIME);
    }

}
