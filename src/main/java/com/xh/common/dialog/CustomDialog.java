/*
 * Base dialog with no title bar whose back key can be disabled. The listener hears every back
 * press, and when back is disabled the press is consumed before Dialog's default handling can
 * dismiss it.
 */
package com.xh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;

import com.xh.common.dialog.listener.IDialogListener;

/**
 * A dialog without title or frame; the caller sets its content view.
 */
public class CustomDialog extends Dialog {
    private boolean mBackAble = true;
    private IDialogListener mDialogListener;

    public CustomDialog(Context context) {
        super(context);
        // The title feature must be requested before any content view is set, so subclasses call
        // setContentView only after this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Unlike the one-argument constructor, this one leaves the window background to the theme.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Whether the back key closes the dialog. */
    public void setBackAble(boolean backAble) {
        mBackAble = backAble;
    }

    /** Told (onKeyBack) when back is pressed. */
    public void setDialogListener(IDialogListener listener) {
        mDialogListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDialogListener != null) {
                mDialogListener.onKeyBack();
            }
            if (!mBackAble) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
