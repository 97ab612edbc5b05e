/*
 * Loading dialog built in code: a vertical layout with a rounded, translucent black background
 * holding a spinner and a white message line that setMessage updates.
 */
package com.xh.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small spinner dialog with a message under it.
 */
public class CustomProgressDialog extends CustomDialog {
    private final TextView mMessageView;

    public CustomProgressDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Padding is 20dp and the corner radius 8dp, both scaled by density; at density 1.5 the
        // padding is 30px.
        int padding = (int) (20 * density);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setGravity(Gravity.CENTER);
        root.addView(mMessageView);
        setContentView(root);
        // The back key does not dismiss it, because CustomDialog passes back to Dialog, which
        // honours cancelable; the caller must call dismiss.
        setCancelable(false);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }
}
