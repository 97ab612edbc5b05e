/*
 * Shows one reusable two-button confirmation dialog on the current top Activity. Callers configure
 * the singleton through chained setters for title, message, warning, button texts and click
 * listener, then call show, which dismisses any earlier dialog and builds a new one from the
 * comm_alert_dialog layout. The settings live in the singleton, so values from an earlier caller
 * stay in effect until overwritten. The Activity is held only through a weak reference, and
 * dismissal is skipped once that Activity is gone or finishing.
 */
package com.xh.business_module.sockethelper;

import android.app.Activity;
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

import com.xh.common.dialog.CustomDialog;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;

public class WsReConnDialogHelper {
    /**
     * Returned by every setter, so a chain works only after getInstance has created it.
     */
    private static WsReConnDialogHelper socketInstanceDialogHelper;
    private CustomDialog confirmDialog;
    private TextView tvFirstButton;
    private TextView tvSecButton;
    private TextView tvWarnMsg;
    private TextView tvDialogTitle;
    private TextView tvDialogContent;
    private String firstButtonDefault = "取消";
    private String secButtonDefault = "确认";
    //默认展示的消息
    private String msgContent = "";
    private String defaultTitle = "";
    private String defaultWarn = "";
    private IDialogButtonOnClickListener dialogButtonOnClickListener;

    public static synchronized WsReConnDialogHelper getInstance() {
        if (null == socketInstanceDialogHelper) {
            synchronized (WsReConnDialogHelper.class) {
                if (null == socketInstanceDialogHelper) {
                    socketInstanceDialogHelper = new WsReConnDialogHelper();
                }
            }
        }
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setFirstButtonText(String firstButtonDefault) {
        this.firstButtonDefault = firstButtonDefault;
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setSecButtonText(String secButtonDefault) {
        this.secButtonDefault = secButtonDefault;
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setDefaultWarn(String defaultWarn) {
        this.defaultWarn = defaultWarn;
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setMsgContent(String msgContent) {
        this.msgContent = "";
        this.msgContent = msgContent;
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setCallBackListener(IDialogButtonOnClickListener buttonOnClickListener) {
        this.dialogButtonOnClickListener = buttonOnClickListener;
        return socketInstanceDialogHelper;
    }


    /**
     * @param isCancel 是否可以取消
     */
    public void show(boolean... isCancel) {
        // Clears the dialog from any earlier show; if the old Activity is gone this returns early
        // and confirmDialog is simply overwritten below.
        dissmissDialog();

        confirmDialog = createConfirmAlert(firstButtonDefault, secButtonDefault, this.dialogButtonOnClickListener);
        // The flag is optional: only its first value is used, and with none the dialog keeps
        // CustomDialog's own cancel behaviour.
        if (isCancel.length > 0) {
            confirmDialog.setCancelable(isCancel[0]);
            confirmDialog.setCanceledOnTouchOutside(isCancel[0]);
        }
    }

    /**
     * Builds and shows the dialog, then fills its views; listener is varargs, so only its first
     * element is called, and a null or empty array means the buttons only dismiss.
     */
    private CustomDialog createConfirmAlert(String firstButton, String secButton, final IDialogButtonOnClickListener... listener) {
        final View alertView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_alert_dialog, null);
        tvFirstButton = (TextView) alertView.findViewById(R.id.tvFirstButton);
        tvSecButton = (TextView) alertView.findViewById(R.id.tvSecButton);
        tvWarnMsg = (TextView) alertView.findViewById(R.id.tvWarnMsg);
        tvDialogTitle = (TextView) alertView.findViewById(R.id.tvDialogTitle);
        tvDialogContent = (TextView) alertView.findViewById(R.id.tvDialogContent);

        tvFirstButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (null != listener && listener.length > 0 && null != listener[0]) {
                    listener[0].firstButtonClick();
                }
                // Runs after the callback; if the callback itself calls show, confirmDialog
                // already points at the new dialog and that one is dismissed here.
                dissmissDialog();
            }
        });
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (null != listener && listener.length > 0 && null != listener[0]) {
                    listener[0].secButtonClick();
                }
                dissmissDialog();
            }
        });


        // The dialog is already showing when the texts and visibilities below are applied to its
        // inflated view.
        final CustomDialog dialog = showDialog(alertView);
        dialog.setOnDismissListener(di -> {

        });

        // Button texts, message and title are parsed as HTML, while the warning is set as plain
        // text.
        tvFirstButton.setText(Html.fromHtml(firstButton));
        tvSecButton.setText(Html.fromHtml(secButton));
        tvDialogContent.setText(Html.fromHtml(msgContent));

        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        tvWarnMsg.setText(defaultWarn);

        if (TextUtils.isEmpty(defaultWarn)) {
            tvWarnMsg.setVisibility(View.GONE);
        } else {
            tvWarnMsg.setVisibility(View.VISIBLE);
        }

        // With no title the message is the main text in the darker #333333; with a title it is
        // shown in the lighter #999999 beneath it.
        if (TextUtils.isEmpty(defaultTitle)) {
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }

        return dialog;
    }

    public void dissmissDialog() {
        try {
            if (weakReference == null) {
                return;
            }
            Activity activity = weakReference.get();
            // Dismissal against a destroyed or finishing Activity is skipped, and in that case
            // confirmDialog also stays set.
            if (activity == null || activity != null && activity.isFinishing()) {
                return;
            }
            if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            // Cleared only when the Activity is still alive, whether the dialog was dismissed or
            // already hidden.
            confirmDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first showDialog, so dissmissDialog does nothing before any dialog exists.
     */
    private WeakReference<Activity> weakReference;

    public CustomDialog showDialog(View view) {
        // Captured for each dialog, so every dialog attaches to whichever Activity is on top when
        // show runs.
        weakReference = new WeakReference<>(ContextMessage.getTopActivity());
        CustomDialog alerDialog = new CustomDialog(weakReference.get());
        alerDialog.show();
        Window window = alerDialog.getWindow();

        // Content is set on the window after show, replacing what CustomDialog displayed; the
        // transparent ColorDrawable(0) leaves only the layout visible.
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Moves the centred window by -20 on the y axis of its layout params.
        attributes.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);

        return alerDialog;
    }

    public interface IDialogButtonOnClickListener {
        public void firstButtonClick();

        public void secButtonClick();
    }
}
