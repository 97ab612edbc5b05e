/*
 * Floats a panel over the current activity with a toggle between handwriting and gesture input,
 * and can take that panel off again. show inflates the panel, tags it, and registers the device
 * model with HandWritingViewHelper so that handwriting mode starts on. It then attaches the panel
 * to the activity content view. Each tap on the mode row flips the model's registration and the
 * button label. remove finds the panel again by its tag among the content view's children.
 */
package com.xh.business_module.weiget;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.customview.TouchConstraintLayout;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.ViewUtil;

public class PdfOperationHelper {
    /**
     * Holds the panel most recently built by show; remove searches the view tree rather than using
     * this field.
     */
    private TouchConstraintLayout content;
    private TextView btnModel;
    private static final String TAG = "PdfOperationHelper";
    public void show() {

        // The panel appears only when this screen flag is on.
        if (!ScreenConfig.isShowWxQrCode()) {
            return;
        }
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        content = (TouchConstraintLayout) LayoutInflater.from(baseActivity).inflate(R.layout.pdf_operation_layout2, null);
        // The tag is what remove matches on when taking the panel down.
        content.setTag(TAG);
        View llModel = content.findViewById(R.id.llModel);
        btnModel = content.findViewById(R.id.btnModel);
        ImageView btnSwitch = content.findViewById(R.id.btn_switch_toggle_gesture);

        // Registering the model here makes handwriting the starting mode, matching the selected
        // state set on btnModel below.
        HandWritingViewHelper.addSpecialDevice(Build.MODEL);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means handwriting; each tap flips the state, and with it the label and
                // whether Build.MODEL is registered.
                boolean isHandWriting = !btnModel.isSelected();
                if (isHandWriting) {//手势变画笔
                    btnModel.setText("手写");
                    HandWritingViewHelper.addSpecialDevice(Build.MODEL);
                } else {//画笔变手势
                    btnModel.setText("手势");
                    HandWritingViewHelper.removeSpecialDevice(Build.MODEL);
                }
                btnModel.setSelected(isHandWriting);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        };
        btnModel.setSelected(true);
        llModel.setOnClickListener(clickListener);

        ViewUtil.addView((ViewGroup) baseActivity.getContentView(), content, ViewUtil.ViewLevel.HIGH);
        // Width and height are reset to wrap content after addView, once the panel has layout
        // params from its parent.
        content.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(content.getLayoutParams());
        // These statics are shared by every TouchConstraintLayout, so this resets them for any
        // panel, not only this one.
        TouchConstraintLayout.curPercentX = 1f;
        TouchConstraintLayout.curPercentY = 1f;
        // Deferred with post so that upLayout runs after the panel has been attached to the
        // content view.
        content.post(new Runnable() {
            @Override
            public void run() {
                content.upLayout(baseActivity);
            }
        });
    }

    public void remove() {

        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (baseActivity == null) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) baseActivity.getContentView();
        // Only the first TouchConstraintLayout child is checked. The loop breaks after it whether
        // or not its tag matches, so at most one view is removed.
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (!(child instanceof TouchConstraintLayout)) {
                continue;
            }
            String tag = (String) child.getTag();
            if (TextUtils.equals(TAG, tag)) {
                viewGroup.removeView(child);
            }
            break;
        }
    }
}
