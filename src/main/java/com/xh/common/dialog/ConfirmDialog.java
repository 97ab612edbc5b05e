/*
 * Confirmation dialog with an optional title and message and cancel and confirm buttons, built
 * from its layout in the constructor. Most setters only store values, which show applies after the
 * window opens. show then attaches click handlers that notify the dialogListener inherited from
 * BaseDialog and report each click to Sensors Analytics auto-tracking.
 */
package com.xh.common.dialog;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

/**
 * 确认提示框
 */
public class ConfirmDialog extends BaseDialog {
    private TextView tvTitle, tvText, tvCancel, tvConfirm;
    private String titleStr, textStr, cancelStr, confirmStr;
    /**
     * Applied to the message on every show unless changed, so the default is an opaque grey.
     */
    private int textColor = 0xFF999999;
    private int textSize;
    /**
     * When false, confirm leaves the dialog open; the flag is read at click time, so it can change
     * while the dialog is showing.
     */
    private boolean confirmDismiss = true;
    private int confirmTextColor = Utils.getColor(R.color.comm_btn_menu_text_color);
    private int cancelColor = Utils.getColor(R.color.color_666666);

    public ConfirmDialog(BaseActivity context) {
        super(context);
        setContentView(R.layout.confirm_dialog);
        findView();
    }

    private void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvText = findViewById(R.id.tv_text);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    public ConfirmDialog setTitle(String title) {
        titleStr = title;
        return this;
    }

    /**
     * Applies the size in sp at once, but show reapplies the stored number in dp, so after show
     * the size is in dp.
     */
    public ConfirmDialog setTextSize(int textSize) {
        this.textSize = textSize;
        if (tvText != null) {
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        return this;
    }

    /**
     * Also updates the built view at once, so the message can change while the dialog is open.
     */
    public ConfirmDialog setText(String text) {
        textStr = text;
        if (tvText != null) {
            tvText.setText(text);
        }
        return this;
    }

    public ConfirmDialog setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ConfirmDialog setConfirmColor(int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
        return this;
    }

    public ConfirmDialog setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public ConfirmDialog setCancel(String cancel) {
        cancelStr = cancel;
        return this;
    }

    public ConfirmDialog setConfirm(String confirm) {
        confirmStr = confirm;
        return this;
    }

    /**
     * Views are filled and listeners attached after the window opens, on every show. Setters other
     * than setText and setTextSize therefore take effect only on the next show.
     */
    @Override
    public void show() {
        super.show();
        initView();
        initListener();
    }

    private void initView() {
        if (TextUtils.isEmpty(titleStr)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleStr);
        }
        // Zero keeps the size from the layout.
        if (textSize != 0) {
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        if (TextUtils.isEmpty(textStr)) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(textStr);
        }
        tvText.setTextColor(textColor);
        // An empty label keeps the text from the layout.
        if (!TextUtils.isEmpty(cancelStr)) {
            tvCancel.setText(cancelStr);
        }
        if (!TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setText(confirmStr);
        }
        tvConfirm.setTextColor(confirmTextColor);
        tvCancel.setTextColor(cancelColor);
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always dismisses before notifying the listener.
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setConfirmDismiss(false), the dialog stays up and only onConfirm runs.
                if (confirmDismiss) {
                    dismiss();
                }
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setConfirmDismiss(boolean confirmDismiss) {
        this.confirmDismiss = confirmDismiss;
    }

}
