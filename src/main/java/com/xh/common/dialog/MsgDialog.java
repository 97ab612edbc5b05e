/*
 * Message dialog with an optional title, optional text and a confirm button. The setters only
 * store strings. Show first shows the dialog, then copies the strings into the views and installs
 * the confirm handler, so the setters must run before show. The views are looked up in the
 * constructor, so the color setters work before or after show.
 */
package com.xh.common.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

public class MsgDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvText;
    private TextView tvConfirm;

    private String titleStr;
    private String textStr;
    private String confirmStr;

    public MsgDialog(BaseActivity activity) {
        super(activity);

        setContentView(R.layout.msg_dialog);
        findView();
    }

    private void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvText = findViewById(R.id.tv_text);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    public MsgDialog setTitle(String title) {
        titleStr = title;
        return this;
    }

    public MsgDialog setText(String text) {
        textStr = text;
        return this;
    }

    public MsgDialog setConfirm(String confirm) {
        confirmStr = confirm;
        return this;
    }

    public void show() {
        super.show();
        initView();
        initListener();
    }

    public void setContentColor(int res){
        tvText.setTextColor(Utils.getColor(res));
    }

    public void setTvConfirmColor(int res){
        tvConfirm.setTextColor(Utils.getColor(res));
    }

    private void initView() {
        // A null or empty title or text hides its view; an empty confirm string keeps the button
        // text from the layout.
        if (TextUtils.isEmpty(titleStr)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleStr);
        }

        if (TextUtils.isEmpty(textStr)) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(textStr);
        }

        if (!TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setText(confirmStr);
        }
    }

    private void initListener() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling onConfirm, so the listener runs with the dialog already
                // closed; the analytics helper then records the click.
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);//代码埋点
            }
        });
    }
}
