/*
 * Builds and shows a one-button message dialog through one lazily created shared instance. Callers
 * chain the setters to store the title, button text, content and listeners, then call show. Show
 * inflates a fresh layout, creates and shows the dialog on the weakly held activity, and fills the
 * texts as HTML. Teardown is done in dissmissDialog, which is reached from the button, from the
 * dialog's dismiss listener and from the activity's lifecycle callbacks. It unregisters from the
 * activity, dismisses the dialog, drops the views and listeners, and resets the content and button
 * text, so those setters must run again before each show.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;

public class DownloadSingleBtnDialogHelper {
    /**
     * Set lazily by getInstance; the setters return this field for chaining.
     */
    private static DownloadSingleBtnDialogHelper commentDialogHelper;
    private TextView tvSecButton;
    private TextView tvDialogTitle;
    private TextView tvDialogContent;
    /**
     * Restored to this value by resetTextValue after each teardown, together with msgContent;
     * defaultTitle is never reset, so a title stays for later shows until setTitle changes it.
     */
    private String secButtonDefault = "确认";
    private String msgContent = "";
    private String defaultTitle = "";
    /**
     * Taken from the top activity at construction and replaced in showDialog when it is empty or
     * finishing; being weak, it does not keep the activity alive.
     */
    private WeakReference<BaseActivity> weakReference;
    private CustomDialog confirmDialog;
    private IDialogButtonOnClickListener dialogButtonOnClickListener;
    private DialogInterface.OnDismissListener dismissListener = null;
    /*
        Activity的生命周期触发回调// 不要强引用
     */
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int what) {
            if (weakReference == null) {
                return;
            }
            // Events from any other activity are ignored; for the held one, lifecycle codes 7 and
            // 8 close a showing dialog through dissmissDialog.
            if (activity != weakReference.get()) {
                return;
            }

            if ((what == 7 || what == 8) && confirmDialog != null && confirmDialog.isShowing()) {
                dissmissDialog();
            }

        }
    };

    public DownloadSingleBtnDialogHelper() {
        // The top activity must be a BaseActivity or null for this cast to succeed.
        weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
    }

    public static synchronized DownloadSingleBtnDialogHelper getInstance() {
        if (commentDialogHelper == null) {
            synchronized (DownloadSingleBtnDialogHelper.class) {
                if (commentDialogHelper == null) {
                    commentDialogHelper = new DownloadSingleBtnDialogHelper();
                }
            }
        }
        return commentDialogHelper;
    }

    public DownloadSingleBtnDialogHelper setTitle(String title) {
        defaultTitle = title;
        // Returns the static field rather than this, so chained calls continue on the shared
        // instance.
        return commentDialogHelper;
    }


    public DownloadSingleBtnDialogHelper setSecButtonText(String tvSecButtonText) {
        secButtonDefault = tvSecButtonText;
        return commentDialogHelper;
    }

    public DownloadSingleBtnDialogHelper setMsgContent(String content) {
        msgContent = content;
        return commentDialogHelper;
    }

    public DownloadSingleBtnDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        dialogButtonOnClickListener = listener;
        return commentDialogHelper;
    }

    /**
     * Only the first optional flag is read, and it sets both back-key and outside-touch
     * cancelling; show(false) lets neither of them close the dialog, while show() keeps the
     * dialog's own defaults.
     */
    public void show(boolean... isCancel) {
        confirmDialog = createConfirmAlert();
        if (isCancel.length > 0) {
            confirmDialog.setCancelable(isCancel[0]);
            confirmDialog.setCanceledOnTouchOutside(isCancel[0]);
        }
        // The dialog is already visible here, because createConfirmAlert shows it; every text is
        // parsed as HTML.
        tvSecButton.setText(Html.fromHtml(secButtonDefault));
        tvDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        // A null or empty title hides the title view and gives the content a different color than
        // when a title is shown.
        if (TextUtils.isEmpty(defaultTitle)) {
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }
        // Registered so lifecycle codes 7 or 8 from this activity close the dialog; dissmissDialog
        // unregisters it.
        if (weakReference.get() != null) {
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }
        // When given, it is called on dismiss, followed by dissmissDialog.
        if (dismissListener != null) {
            final DialogInterface.OnDismissListener listener = dismissListener;
            // This replaces the listener set in createConfirmAlert rather than adding to it.
            // Because dissmissDialog clears dismissListener, it must be set again before each
            // show.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onDismiss(dialog);
                    dissmissDialog();
                }
            });
        }
    }



    public DownloadSingleBtnDialogHelper setDismissListener(final DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return commentDialogHelper;
    }

    private CustomDialog createConfirmAlert() {
        // A new view tree is inflated on every show from the context that Utils.getContext
        // returns, and the three TextView fields point into it until teardown.
        View dialogView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.single_alert_dialog, null);
        tvSecButton = (TextView) dialogView.findViewById(R.id.tvSecButton);
        tvDialogTitle = dialogView.findViewById(R.id.tvDialogTitle);
        tvDialogContent = (TextView) dialogView.findViewById(R.id.tvDialogContent);
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The callback runs before teardown, while the dialog is still showing.
                if (dialogButtonOnClickListener != null) {
                    dialogButtonOnClickListener.secButtonClick();
                }
                dissmissDialog();
            }
        });
        CustomDialog dialog = showDialog(dialogView);
        // Any dismissal, including a cancel by back key or outside touch, also runs teardown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dissmissDialog();
            }
        });
        return dialog;
    }

    /**
     * Exceptions are printed, not thrown. A repeat call after teardown only unregisters and clears
     * the views before returning at the null check.
     */
    public void dissmissDialog() {
        try {
            if (weakReference.get() != null) {
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }
            tvDialogTitle = null;
            tvSecButton = null;
            tvDialogContent = null;
            if (confirmDialog == null) {
                return;
            }
            confirmDialog.onDetachedFromWindow();
            try {
                if (confirmDialog != null && confirmDialog.getWindow() != null
                        && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            } catch (IllegalArgumentException ex) { // 防止崩溃
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when a dialog existed. Afterwards the content is empty, the button text
            // is back to its default and both listeners are gone, while the title is kept.
            resetTextValue();
            dialogButtonOnClickListener = null;
            dismissListener = null;

            confirmDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetTextValue() {
        setMsgContent("");
        setSecButtonText("确认");
    }

    public interface IDialogButtonOnClickListener {
        void secButtonClick();
    }

    public CustomDialog showDialog(View view) {
        if (weakReference == null || weakReference.get() == null || weakReference.get().isFinishing()) {
            weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
        }
        // Owned by the weakly held activity; the reference is replaced when it is null, or when
        // its activity has gone or is finishing.
        CustomDialog alertDialog = new CustomDialog(weakReference.get());
        // The content is set on the window after show; y = -20 with CENTER gravity offsets the
        // dialog by -20 on the y axis from center.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        return alertDialog;
    }
}
