/*
 * Shows a confirm dialog for sending a note, with an anonymity toggle that is on by default. A
 * switch and a check text view are kept in step, with the switch holding the state. The confirm
 * button dismisses the dialog and then calls the inherited dialogListener, which can read the
 * choice through isAnonymityChecked.
 */
package com.xh.note.ui.dialog;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.note.R;

import frame.dialog.base.BaseDialog;
import frame.view.check.CheckTextView;

public class NoteSendDialog extends BaseDialog {

    private SwitchCompat switchAnonymity;
    private CheckTextView ctvAnonymity;
    private TextView tvCancel;
    private TextView tvConfirm;

    /**
     * Starting value for both anonymity controls, so a note is anonymous unless the user turns it
     * off.
     */
    private boolean isDefaultChecked = true;

    public NoteSendDialog(@NonNull BaseActivity activity) {
        super(activity);
        // The content view must be set before findView, or its lookups would find nothing.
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
        ctvAnonymity.setOnClickListener(view -> {
            // Flips the switch's state rather than the check view's. Setting the switch also fires
            // the listener below, which sets the check view to the same value.
            boolean check = !switchAnonymity.isChecked();
            ctvAnonymity.setCheck(check);
            switchAnonymity.setChecked(check);
        });

        switchAnonymity.setOnCheckedChangeListener((compoundButton, check) -> ctvAnonymity.setCheck(check));
    }

    private void initListener() {
        tvCancel.setOnClickListener(view -> dismiss());
        tvConfirm.setOnClickListener(view -> {
            // The dialog closes before the callback runs, and the callback is skipped when no
            // listener was set.
            dismiss();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
    }

    /**
     * 是否匿名发布
     */
    public boolean isAnonymityChecked() {
        return switchAnonymity.isChecked();
    }
}
