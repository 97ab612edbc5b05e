/*
 * Builds a vertical LinearLayout in code: a white header 48dp high with a back text view at its
 * start, and below it the view inflated from layoutResId, which fills the remaining height.
 * getContentView returns this root. The back view calls activity.onBackPressed until
 * setLeftImgOnClickListener replaces that handler.
 */
package com.xh.common.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar with a back button above a screen's own layout.
 */
public class HeadWidget {
    private final LinearLayout mContentView;
    private final TextView mLeftView;

    public HeadWidget(Activity activity, int layoutResId) {
        mContentView = new LinearLayout(activity);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        // Sizes below are dp times density; at density 2 the 16dp padding is 32 px and the header
        // is 96 px high.
        float density = activity.getResources().getDisplayMetrics().density;

        FrameLayout head = new FrameLayout(activity);
        head.setBackgroundColor(Color.WHITE);
        mLeftView = new TextView(activity);
        mLeftView.setText("返回");
        mLeftView.setTextColor(Color.parseColor("#333333"));
        mLeftView.setGravity(Gravity.CENTER);
        mLeftView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        mLeftView.setOnClickListener(v -> activity.onBackPressed());
        head.addView(mLeftView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mContentView.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        // Passing the root with attachToRoot false lets the layout's own parameters resolve
        // against a LinearLayout; the next addView then replaces them with explicit ones.
        View body = LayoutInflater.from(activity).inflate(layoutResId, mContentView, false);
        // A height of 0 with weight 1 gives the body all the space left under the header.
        mContentView.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public View getContentView() {
        return mContentView;
    }

    public void setLeftImgOnClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }
}
