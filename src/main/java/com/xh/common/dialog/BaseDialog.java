/*
 * Dialog tied to the BaseActivity that creates it: it sizes and centers its window on every show,
 * handles the back key itself and closes when that activity reports a particular lifecycle event.
 * show registers a lifecycle listener on the activity and dismiss removes it, so the registration
 * lasts from show until dismiss. toShow defers showing until the activity's next focus callback,
 * after which that focus listener removes itself. Width and height default to WRAP_CONTENT and can
 * be changed while the dialog is showing.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.StatusBarHelper;

public class BaseDialog extends Dialog {

    private static final String TAG = "BaseDialog";

    /**
     * When false, the back key leaves the dialog open but still notifies dialogListener.
     */
    protected boolean backAble = true;
    /**
     * Receives onKeyBack on every back key press, whether or not backAble lets the dialog close.
     */
    protected IDialogListener dialogListener;
    protected BaseActivity mActivity;
    protected StatusBarHelper mStatusBarHelper; // dialog内全屏
    /**
     * dialog 宽 高
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {  // 返回键监听
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.d(TAG, "onKeyListener: keyCode： " + keyCode + " event：" + event);
            // Only the key-down half of back is handled; returning true consumes it, so this
            // listener alone decides whether the dialog closes, and all other keys fall through
            // with false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (backAble) {
                    dismiss();
                }
                if (dialogListener != null) {
                    dialogListener.onKeyBack();
                }
                return true;
            }
            return false;
        }
    };
    /* 进行显示dialog的activity监听 */
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int what) {
            // Only events from the hosting activity count.
            if (activity != mActivity) {
                return;
            }
            switch (what) {
                // Only event code 7 is handled; it dismisses the dialog if it is still showing,
                // which also removes this listener.
                case 7:
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
            }
        }
    };

    private BaseActivity.OnActivityFocusListener mActivityFocusListener =
            new BaseActivity.OnActivityFocusListener() {
                @Override
                public void onFocus(BaseActivity activity, boolean hasFocus) {
                    // Fires on the next focus change whatever hasFocus is, then unregisters, so
                    // each toShow leads to one show.
                    show();
                    removeFocusListener(activity);
                }
            };

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Throws ClassCastException unless the context is a BaseActivity.
        mActivity = (BaseActivity) context;
        // Built with the dialog's own window in the constructor, before any show.
        mStatusBarHelper = new StatusBarHelper(getWindow(), false);
        mStatusBarHelper.hideDialogBottomNav(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: hideDialogBottomNav");

        // Back handling is installed at create time, so it applies from the first show onward.
        setOnKeyListener(onKeyListener);
    }

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mActivityFocusListener);
    }

    public void setBackAble(boolean backAble) {
        this.backAble = backAble;
    }

    @Override
    public void show() {
        // Size, center gravity and the transparent background are reapplied after super.show on
        // each showing.
        super.show();
        Log.d(TAG, "show: ");
        initWindow();
        if (mActivity != null) {
            // Registered on each show; dismiss removes it.
            mActivity.addActivityLifeListener(mActivityLifeListener);
        }
    }

    public void toShow() {
        Log.d(TAG, "toShow: ");
        // Does not show now; the focus listener calls show on the activity's next focus callback.
        mActivity.addOnActivityFocusListener(mActivityFocusListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.d(TAG, "dismiss: ");
        if (mActivity != null) {
            // Unregisters so a hidden dialog no longer reacts to the activity's events.
            mActivity.removeActivityLifeListener(mActivityLifeListener);
        }
    }

    public void setContentSize(int width, int height) {
        Log.d(TAG, "setContentSize: width: " + width + " height: " + height);
        this.width = width;
        this.height = height;
        // While hidden the size is only stored and takes effect at the next show.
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
            // Color 0 is fully transparent, so only the content view's own background is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public void setDialogListener(IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
