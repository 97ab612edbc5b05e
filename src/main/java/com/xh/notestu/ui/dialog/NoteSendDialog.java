/*
 * Dialog that confirms sending a note, with an anonymity option that starts switched on. The
 * CheckTextView and the SwitchCompat mirror each other, and isAnonymityChecked reads the switch.
 * Confirm closes the dialog and then calls the inherited dialogListener.
 */
package com.xh.notestu.ui.dialog;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.notestu.R;

import frame.view.check.CheckTextView;

public class NoteSendDialog extends BaseDialog {

    private TextView tvCancel;
    private TextView tvConfirm;
    private SwitchCompat switchAnonymity;
    private CheckTextView ctvAnonymity;

    /**
     * 默认开启匿名提交
     */
    private boolean isDefaultChecked = true;

    public NoteSendDialog(BaseActivity context) {
        super(context);
        setContentView(R.layout.note_send_dialog);
        findView();
        initView();
        initListener();
    }

    private void findView() {
        switchAnonymity = findViewById(R.id.switch_anonymity);
        ctvAnonymity = findViewById(R.id.ctv_anonymity);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initView() {
        switchAnonymity.setChecked(isDefaultChecked);
        ctvAnonymity.setCheck(isDefaultChecked);
    }

    private void initListener() {
        // The new state is the opposite of the switch's state. Setting the switch also fires its
        // change listener below, which sets the check view to the same value again.
        ctvAnonymity.setOnClickListener(v -> {
            boolean isCheck = !switchAnonymity.isChecked();
            ctvAnonymity.setCheck(isCheck);
            switchAnonymity.setChecked(isCheck);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        switchAnonymity.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ctvAnonymity.setCheck(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        tvCancel.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The dialog is dismissed before onConfirm runs; its views keep their state, so a listener
        // can still call isAnonymityChecked.
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * 是否匿名发送
     * @return true:匿名  false:不是匿名
     */
    public boolean isAnonymityChecked() {
        // The switch holds the answer, because both controls change it.
        return switchAnonymity.isChecked();
    }
}
