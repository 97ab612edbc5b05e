/*
 * A two-button confirmation dialog with an optional title, content text and custom button labels.
 * The constructor only stores the texts. onCreate inflates the layout, fixes the width at 400dp,
 * blocks back and outside-touch cancelling, and then applies the texts. A click on either button
 * first passes a quick-click guard, then notifies the optional callback and dismisses the dialog.
 */
package com.xh.answersheet.teacher.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;

public class BatchModeDialog extends CustomDialog implements View.OnClickListener {


    /**
     * Optional; when null, both buttons still dismiss the dialog.
     */
    private IBatchDelateCallback iBatchDelateCallback;
    private String title, content, leftText, rightText;
    private boolean contentCenter;
    private TextView tvCancel, tvDelete, tvContent, tvTitle;

    /**
     * Null or empty strings leave the layout's own default texts in place.
     */
    public BatchModeDialog(Context context, String title, String content, boolean contentCenter, String left, String right) {
        super(context);
        this.title = title;
        this.content = content;
        this.contentCenter = contentCenter;
        this.leftText = left;
        this.rightText = right;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with the app's current activity from AppManager rather than the dialog's own
        // context.
        View view = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.dialog_batch_mode, null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The width is set on the root's layout params after setContentView, giving the dialog a
        // fixed 400dp width.
        layoutParams.width = Utils.getPixelsFromDp(400);
        view.setLayoutParams(layoutParams);
        // Back and outside taps cannot close the dialog; only the two buttons dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(view);
    }

    private void initView(View view) {

        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this::onClick);
        if (!TextUtils.isEmpty(leftText)) {
            // Button labels go through Html.fromHtml, so they may carry markup; the content and
            // title are set as plain text.
            tvCancel.setText(Html.fromHtml(leftText));
        }
        tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(this::onClick);
        if (!TextUtils.isEmpty(rightText)) {
            tvDelete.setText(Html.fromHtml(rightText));
        }
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(content)) {
            // Centering applies only when content is non-empty; otherwise the layout's gravity is
            // kept.
            if (contentCenter) {
                tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            tvContent.setText(content);
        }
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat click is swallowed but still reported to the analytics helper before
        // returning.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // The callback runs before dismiss(), so it sees the dialog still showing.
            if (iBatchDelateCallback != null) {
                iBatchDelateCallback.onLeftClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (id == R.id.tv_delete) {
            if (iBatchDelateCallback != null) {
                iBatchDelateCallback.onRightClick();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public IBatchDelateCallback getiBatchDelateCallback() {
        return iBatchDelateCallback;
    }

    public void setiBatchDelateCallback(IBatchDelateCallback iBatchDelateCallback) {
        this.iBatchDelateCallback = iBatchDelateCallback;
    }

    /**
     * Left maps to the tv_cancel view and right to the tv_delete view.
     */
    public interface IBatchDelateCallback {

        void onLeftClick();

        void onRightClick();
    }
}
