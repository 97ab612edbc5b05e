package com.xh.common.dialog;

import android.content.Context;
import android.view.WindowManager;

/**
 * A frameless dialog that holds a text field: the soft keyboard opens with it.
 */
public class CustomInputDialog extends CustomDialog {

    public CustomInputDialog(Context context) {
        super(context);
        if (getWindow() != null) {
            // Clearing ALT_FOCUSABLE_IM lets this window take the soft keyboard. STATE_VISIBLE
            // opens the keyboard with the dialog, and ADJUST_RESIZE shrinks the layout to make
            // room for it.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
