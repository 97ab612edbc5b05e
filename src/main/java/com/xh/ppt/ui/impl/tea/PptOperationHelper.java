/*
 * Shows a floating control panel over a teacher's slide WebView, with a mode toggle and previous
 * and next page buttons. show inflates the panel, wires each button, adds it above the activity's
 * content and anchors it in the bottom-right corner. The mode toggle stores its state in
 * btnModel's selected flag and keeps this device model registered with HandWritingViewHelper only
 * while that flag is true. Page buttons run JavaScript functions inside the page and report the
 * same call to Sensors analytics. setGestureMode and setWritingMode reuse the toggle listener, so
 * show must run before either of them.
 */
package com.xh.ppt.ui.impl.tea;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.TouchConstraintLayout;
import com.xh.common.base.BaseActivity;
import com.xh.ppt_module.R;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.ViewUtil;

public class PptOperationHelper {
    private TextView btnModel;
    private ImageView btnPre;
    private ImageView btnNext;
    private TouchConstraintLayout content;

    public void show(final BaseActivity activity, final WebView webView) {
        content = (TouchConstraintLayout) LayoutInflater.from(activity).inflate(R.layout.ppt_operation_layout2, null);
        View llModel = content.findViewById(R.id.llModel);
        btnModel = content.findViewById(R.id.btnModel);
        ImageView btnSwitchToggleGesture = content.findViewById(R.id.btn_switch_toggle_gesture);
        btnPre = content.findViewById(R.id.btn_last_page_toggle_gesture);
        btnNext = content.findViewById(R.id.btn_next_page_toggle_gesture);

        // Registers the device now so that it matches the selected state set below, before any
        // click has happened.
        HandWritingViewHelper.addSpecialDevice(Build.MODEL);


        onClickListener = v -> {
            // The new state is the inverse of the current one, so every call flips the mode:
            // selected shows 手写 and registers Build.MODEL, unselected shows 手势 and unregisters it.
            boolean isSelected = !btnModel.isSelected();
            if (isSelected) {
                btnModel.setText("手写");
                HandWritingViewHelper.addSpecialDevice(Build.MODEL);
            } else {
                btnModel.setText("手势");
                HandWritingViewHelper.removeSpecialDevice(Build.MODEL);
            }
            btnModel.setSelected(isSelected);


            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };

        btnModel.setSelected(true);
        llModel.setOnClickListener(onClickListener);
        // Each page button runs the named page script and also hands the same URL to the analytics
        // helper.
        btnPre.setOnClickListener(v -> {
            //翻页
            webView.loadUrl("javascript:ExecGoBack()");
            //神策数据上报
            SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:ExecGoBack()");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        btnNext.setOnClickListener(v -> {
            webView.loadUrl("javascript:ExecNext()");
            //神策数据上报
            SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:ExecNext()");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The activity's content view must be a ViewGroup, or this cast throws.
        ViewGroup contentView = (ViewGroup) activity.getContentView();
        ViewUtil.addView(contentView, content, ViewUtil.ViewLevel.HIGH);
        // The sizes are changed after addView has created the layout params, and then set again so
        // the new wrap-content size is applied.
        content.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(content.getLayoutParams());
        //右下角
        TouchConstraintLayout.curPercentX = 1f;
        TouchConstraintLayout.curPercentY = 1f;
        // Posted so that upLayout runs in a later main-thread message, after the addView above has
        // been handled.
        content.post(() -> content.upLayout(activity));
    }

    /**
     * Null until show runs, so the two mode setters throw a NullPointerException if they are
     * called first.
     */
    private View.OnClickListener onClickListener;

    /**
     * Forces the flag to true and then runs the listener, which flips it. The panel ends
     * unselected, showing 手势, with the device unregistered.
     */
    public void setGestureMode() {
        btnModel.setSelected(true);
        onClickListener.onClick(btnModel);
    }

    /**
     * Forces the flag to false and then runs the listener, which flips it. The panel ends
     * selected, showing 手写, with the device registered.
     */
    public void setWritingMode() {
        btnModel.setSelected(false);
        onClickListener.onClick(btnModel);
    }
}
