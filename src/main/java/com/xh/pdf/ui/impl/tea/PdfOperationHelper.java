/*
 * Overlays a draggable panel on an activity's content view that switches between handwriting and
 * gesture modes. The switch works by registering or removing the current device model with
 * HandWritingViewHelper. show inflates the panel, registers the device first so the state matches
 * the initially selected button, and wires the toggle. It then adds the panel at a high view level
 * and lays it out after the next frame. The percent fields set here are static on
 * TouchConstraintLayout, so all instances share them.
 */
package com.xh.pdf.ui.impl.tea;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.TouchConstraintLayout;
import com.xh.common.base.BaseActivity;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.ViewUtil;

public class PdfOperationHelper {

    private TextView btnModel;
    private TouchConstraintLayout content;

    public void show(BaseActivity activity, PDFView pdfView) {
        content = (TouchConstraintLayout) LayoutInflater.from(activity)
                .inflate(R.layout.pdf_operation_layout2, null);
        View llModel = content.findViewById(R.id.llModel);
        btnModel = content.findViewById(R.id.btnModel);
        ImageView iv_toggle = content.findViewById(R.id.btn_switch_toggle_gesture);
        // Registered before any click so the helper agrees with btnModel starting out selected.
        HandWritingViewHelper.addSpecialDevice(Build.MODEL);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the state. Selected means the handwriting label with the model
                // added, and unselected means the gesture label with the model removed.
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
            }
        };
        btnModel.setSelected(true);
        // Clicks are taken on the llModel container rather than on btnModel itself.
        llModel.setOnClickListener(onClickListener);

        ViewUtil.addView((ViewGroup) (activity.getContentView()), content, ViewUtil.ViewLevel.HIGH);
        // Layout params exist only after addView has placed content in a parent, so these lines
        // must follow it. The params are set again so the new size takes effect.
        content.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(content.getLayoutParams());
        TouchConstraintLayout.curPercentX = 1f;
        TouchConstraintLayout.curPercentY = 1f;
        // Posted so upLayout runs after the panel has been measured and laid out.
        content.post(new Runnable() {
            @Override
            public void run() {
                content.upLayout(activity);
            }
        });
    }
}
