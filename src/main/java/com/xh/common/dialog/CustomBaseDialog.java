/*
 * Base Dialog that, on every show, centers its window at a stored width and height over a
 * transparent background, and handles the back key by dismissing only when backAble is set while
 * telling the IDialogListener either way. The key listener is installed in onCreate and again on
 * attach, and removed on detach, so back presses are handled only while the dialog sits in a
 * window. The constructor builds a StatusBarHelper on the dialog's window and asks it to hide the
 * bottom navigation.
 */
package com.xh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.StatusBarHelper;

public class CustomBaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";
    /**
     * Both sizes start as WRAP_CONTENT; initWindow copies them into the window attributes, and
     * setContentSize replaces them.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    /**
     * Read by the key listener: when false, the back key leaves the dialog open, but onKeyBack is
     * still called.
     */
    protected boolean backAble = true;
    protected IDialogListener dialogListener;

    protected StatusBarHelper mStatusBarHelper;

    public CustomBaseDialog(Context context) {
        this(context, 0);
    }

    public CustomBaseDialog(Context context, int themeResId) {
        super(context, themeResId);

        mStatusBarHelper = new StatusBarHelper(getWindow(), false);
        mStatusBarHelper.hideDialogBottomNav(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnKeyListener(onKeyListener);
        Log.d(TAG, "onCreate: hideDialogBottomNav");
    }

    @Override
    public void show() {
        super.show();
        Log.d(TAG, "show: ");
        // Runs after super.show, so each show reapplies the stored size, the centering and the
        // transparent background.
        initWindow();
    }


    /**
     * Only logs here; subclasses override it to change how showing happens.
     */
    public void toShow() {
        Log.d(TAG, "toShow: ");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.d(TAG, "dismiss: ");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOnKeyListener(onKeyListener);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cleared before the superclass call so no key event reaches the listener once detached.
        setOnKeyListener(null);
        super.onDetachedFromWindow();
    }

    public void setBackAble(boolean backAble) {
        this.backAble = backAble;
    }

    public void setContentSize(int width, int height) {
        Log.d(TAG, "setContentSize: width: " + width + " height: " + height);
        this.width = width;
        this.height = height;
        // While hidden, the new size waits for the next show; for example, setContentSize(600,
        // WRAP_CONTENT) on a showing dialog resizes it at once.
        if (isShowing()) {
            initWindow();
        }
    }

    protected void initWindow() {
        Window window = getWindow();
        Log.d(TAG, "initWindow: window: " + window + " width: " + width + " height: " + height);
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;

            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setDialogListener(IDialogListener listener) {
        dialogListener = listener;
    }

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.d(TAG, " CustomBaseDialog onKeyListener: keyCode： " + keyCode + " event：" + event);
            // Only the back key's down event is consumed by returning true; the up event and every
            // other key return false and go on to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (backAble) {
                    CustomBaseDialog.this.dismiss();
                }

                if (null != dialogListener) {
                    dialogListener.onKeyBack();
                }

                return true;
            }
            return false;
        }
    };
}
