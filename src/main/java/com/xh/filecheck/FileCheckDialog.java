/*
 * A dialog with a title, up to seven text lines and cancel/confirm buttons, which the user cannot
 * dismiss through the standard cancel paths. Setters store each value and update the matching
 * TextView at once, hiding a line or button when its string is null or empty. show() runs
 * super.show(), then reapplies every stored value and attaches the click listeners. A button
 * switched to unclickable is drawn at 0.3 alpha and skips dialogListener, but its clicks are still
 * tracked for analytics.
 */
package com.xh.filecheck;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;

/**
 * 文件检测弹框
 *
 */
public class FileCheckDialog extends BaseDialog {

    /**
     * Text for tv_text1 to tv_text7, addressed by setText indices 0 to 6.
     */
    private String textStr1;
    private String textStr2;
    private String textStr3;
    private String textStr4;
    private String textStr5;
    private String textStr6;
    private String textStr7;

    private String confirmStr;
    private String cancelStr;
    private String titleStr;
    /**
     * Both start true, so the buttons work and are fully opaque unless switched off.
     */
    private boolean canClickCancel = true;
    private boolean canClickConfirm = true;
    private TextView tvText1;
    private TextView tvText2;
    private TextView tvText3;
    private TextView tvText4;
    private TextView tvText5;
    private TextView tvText6;
    private TextView tvText7;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTitle;

    public FileCheckDialog(BaseActivity activity) {
        super(activity);
        // setCancelable(false) blocks the standard cancel paths, so the dialog closes only when
        // code closes it.
        setCancelable(false);
        setBackAble(false);
        // The content view must be set before findView, so that the setters can touch the views
        // even before show().
        setContentView(R.layout.file_check_dialog);
        findView();
    }



    private void findView() {
        tvTitle = findViewById(R.id.tv_title);

        tvText1 = findViewById(R.id.tv_text1);
        tvText2 = findViewById(R.id.tv_text2);
        tvText3 = findViewById(R.id.tv_text3);
        tvText4 = findViewById(R.id.tv_text4);
        tvText5 = findViewById(R.id.tv_text5);
        tvText6 = findViewById(R.id.tv_text6);
        tvText7 = findViewById(R.id.tv_text7);


        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    /**
     * Sets the text but not the visibility. An empty title stays visible as blank text until
     * show() hides it in initView.
     */
    public FileCheckDialog setTitle(String titleStr){
        this.titleStr = titleStr;
        tvTitle.setText(titleStr);
        return this;
    }

    /**
     * Returns the last value passed to setConfirm, or null if it was never called.
     */
    public String getConfirmStr() {
        return confirmStr;
    }

    /**
     * Index 0 maps to tv_text1 up to index 6 for tv_text7; any other index stores nothing. For
     * example, setText(2, "abc") stores textStr3 and shows tvText3, and setText(2, "") hides it
     * again.
     */
    public FileCheckDialog setText(int index, String textStr) {
        switch (index) {
            case 0:
                this.textStr1 = textStr;
                if (!TextUtils.isEmpty(textStr1)) {
                    tvText1.setVisibility(View.VISIBLE);
                    tvText1.setText(textStr1);
                } else {
                    tvText1.setVisibility(View.GONE);
                }
                break;
            case 1:
                textStr2 = textStr;
                if (!TextUtils.isEmpty(textStr2)) {
                    tvText2.setVisibility(View.VISIBLE);
                    tvText2.setText(textStr2);
                } else {
                    tvText2.setVisibility(View.GONE);
                }
                break;
            case 2:
                textStr3 = textStr;
                if (!TextUtils.isEmpty(textStr3)) {
                    tvText3.setVisibility(View.VISIBLE);
                    tvText3.setText(textStr3);
                } else {
                    tvText3.setVisibility(View.GONE);
                }
                break;
            case 3:
                textStr4 = textStr;
                if (!TextUtils.isEmpty(textStr4)) {
                    tvText4.setVisibility(View.VISIBLE);
                    tvText4.setText(textStr4);
                } else {
                    tvText4.setVisibility(View.GONE);
                }
                break;
            case 4:
                textStr5 = textStr;
                if (!TextUtils.isEmpty(textStr5)) {
                    tvText5.setVisibility(View.VISIBLE);
                    tvText5.setText(textStr5);
                } else {
                    tvText5.setVisibility(View.GONE);
                }
                break;
            case 5:
                textStr6 = textStr;
                if (!TextUtils.isEmpty(textStr6)) {
                    tvText6.setVisibility(View.VISIBLE);
                    tvText6.setText(textStr6);
                } else {
                    tvText6.setVisibility(View.GONE);
                }
                break;
            case 6:
                textStr7 = textStr;
                if (!TextUtils.isEmpty(textStr7)) {
                    tvText7.setVisibility(View.VISIBLE);
                    tvText7.setText(textStr7);
                } else {
                    tvText7.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        return this;
    }

    /**
     * A null or empty label hides the cancel button; the stored value is applied again when show()
     * runs.
     */
    public FileCheckDialog setCancel(String cancelStr) {
        this.cancelStr = cancelStr;
        if (TextUtils.isEmpty(cancelStr)) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelStr);
        }
        return this;
    }

    public void hideInfo() {
        setText(0, null);
        setText(1, null);
        setText(2, null);
        setText(3, null);
        setText(4, null);
        setText(5, null);
    }

    /**
     * The flag is read on each cancel tap, and 0.3 alpha makes the disabled state visible.
     */
    public void setCancelClickAble(boolean canClickCancel) {
        this.canClickCancel = canClickCancel;
        if (canClickCancel) {
            tvCancel.setAlpha(1f);
        } else {
            tvCancel.setAlpha(0.3f);
        }
    }

    public void setConfirmClickAble(boolean canClickConfirm) {
        this.canClickConfirm = canClickConfirm;
        if (canClickConfirm) {
            tvConfirm.setAlpha(1f);
        } else {
            tvConfirm.setAlpha(0.3f);
        }
    }

    public FileCheckDialog setConfirm(String confirmStr) {
        this.confirmStr = confirmStr;
        if (TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setVisibility(View.GONE);
        } else {
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setText(confirmStr);
        }
        return this;
    }

    @Override
    public void show() {
        // Stored state is reapplied after the base show(), and the listeners are set on every
        // show() call, replacing earlier ones.
        super.show();
        initView();
        initListener();
    }

    private void initView() {
        // The title's visibility is settled only here, not in setTitle.
        if (TextUtils.isEmpty(titleStr)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleStr);
        }

        // The text lines follow the same empty-means-GONE rule as setText, so values set before
        // show() appear correctly.
        if (TextUtils.isEmpty(textStr1)) {
            tvText1.setVisibility(View.GONE);
        } else {
            tvText1.setVisibility(View.VISIBLE);
            tvText1.setText(textStr1);
        }

        if (TextUtils.isEmpty(textStr2)) {
            tvText2.setVisibility(View.GONE);
        } else {
            tvText2.setVisibility(View.VISIBLE);
            tvText2.setText(textStr2);
        }

        if (TextUtils.isEmpty(textStr3)) {
            tvText3.setVisibility(View.GONE);
        } else {
            tvText3.setVisibility(View.VISIBLE);
            tvText3.setText(textStr3);
        }

        if (TextUtils.isEmpty(textStr4)) {
            tvText4.setVisibility(View.GONE);
        } else {
            tvText4.setVisibility(View.VISIBLE);
            tvText4.setText(textStr4);
        }

        if (TextUtils.isEmpty(textStr5)) {
            tvText5.setVisibility(View.GONE);
        } else {
            tvText5.setVisibility(View.VISIBLE);
            tvText5.setText(textStr5);
        }

        if (TextUtils.isEmpty(textStr6)) {
            tvText6.setVisibility(View.GONE);
        } else {
            tvText6.setVisibility(View.VISIBLE);
            tvText6.setText(textStr6);
        }

        if (TextUtils.isEmpty(textStr7)) {
            tvText7.setVisibility(View.GONE);
        } else {
            tvText7.setVisibility(View.VISIBLE);
            tvText7.setText(textStr7);
        }

        if (TextUtils.isEmpty(cancelStr)) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelStr);
        }

        // Reapplies the alpha for the stored flag, so a button disabled before show() is drawn
        // dimmed.
        setCancelClickAble(canClickCancel);
        if (TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setVisibility(View.GONE);
        } else {
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setText(confirmStr);
        }

        setConfirmClickAble(canClickConfirm);
    }

    private void initListener() {

        // When cancel is disabled, the callback is skipped but the tap is still tracked. This
        // handler does not close the dialog; the listener must do that.
        tvCancel.setOnClickListener(v -> {
            if (canClickCancel) {
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Same gating as cancel: canClickConfirm decides whether dialogListener.onConfirm runs,
        // and tracking happens either way.
        tvConfirm.setOnClickListener(v -> {
            if (canClickConfirm) {
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

}
