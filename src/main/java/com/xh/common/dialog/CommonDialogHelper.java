/*
 * Shared singleton that builds and shows the app's dialogs: a two-button confirm, single-button
 * notices, a progress spinner and an activity-hosted variant. Callers chain setters on
 * getInstance() to stage a title, message, button labels, sizes and a click listener in shared
 * fields, then call a show method. That method inflates a layout, attaches it to a CustomDialog on
 * the top activity through showDialog or showDialogProgress, and copies the staged values into the
 * views. Confirm and single-button dialogs are recorded in customDialogList so dismissAllDialog
 * can close them together, while progress dialogs are tracked only through progressDialog. All
 * state lives on one instance, so each show call must follow its own setters before anything else
 * stages or resets values.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommonDialogHelper {
    /**
     * The single shared instance; every setter returns it, so chained calls always act on the same
     * object.
     */
    private static CommonDialogHelper commentDialogHelper;
    private WeakReference<Activity> weakReference;

    /**
     * The current dialog of each kind; a new show of that kind replaces the reference.
     */
    private CustomDialog confirmDialog, progressDialog, singleConfirmDialog;
    /**
     * Views of the most recently inflated layout; show methods write staged text into them right
     * after creation, and the dismiss methods null them.
     */
    private TextView tvFirstButton, tvSecButton, tvDialogTitle, tvDialogContent, tvSingleDialogContent, tvSingleBtn;
    private IDialogButtonOnClickListener dialogButtonOnClickListener;
    /**
     * Staged values copied into the next dialog; resetTextValue restores these same labels and the
     * empty title and message.
     */
    private String firstButtonDefault = "取消", secButtonDefault = "确认", msgContent = "", defaultTitle = "";
    private boolean singleLine = true;
    /**
     * A value of 0 keeps the layout's own text size. resetTextValue sets 24 and 20, so after the
     * first reset every dialog gets those explicit sizes until a caller sets 0 again.
     */
    private int contentSize, titleSize;

    /**
     * Dialogs closed as a group by dismissAllDialog; filled by show and the single-button show
     * methods, never by the progress methods.
     */
    private List<CustomDialog> customDialogList = new ArrayList<CustomDialog>();

    /**
     * Lazily creates the shared instance; the method is synchronized, so only one thread at a time
     * passes the null check.
     */
    public static synchronized CommonDialogHelper getInstance() {
        if (commentDialogHelper == null) {
            synchronized (SingleBtnDialogHelper.class) {
                if (null == commentDialogHelper) {
                    commentDialogHelper = new CommonDialogHelper();
                }
            }
        }
        return commentDialogHelper;
    }

    /**
     * null is stored as an empty string, which createConfirmAlert treats as no title and hides the
     * title view.
     */
    public CommonDialogHelper setTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
        if (null == defaultTitle) {
            this.defaultTitle = "";
        }
        return commentDialogHelper;
    }

    /**
     * null is stored as an empty string, so the button shows no text.
     */
    public CommonDialogHelper setFirstButtonText(String str) {
        this.firstButtonDefault = str;
        if (null == str) {
            this.firstButtonDefault = "";
        }
        return commentDialogHelper;
    }

    public CommonDialogHelper setSecButtonText(String str) {
        this.secButtonDefault = str;
        if (null == str) {
            this.secButtonDefault = "";
        }
        return commentDialogHelper;
    }

    public CommonDialogHelper setMsgContent(String str) {
        this.msgContent = str;
        if (null == str) {
            this.msgContent = "";
        }
        return commentDialogHelper;
    }

    /**
     * Applied only by the single-button dialogs, to their message view.
     */
    public CommonDialogHelper setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        return commentDialogHelper;
    }

    /**
     * Passed to TextView.setTextSize(float), so the unit is scaled pixels.
     */
    public CommonDialogHelper setContentSize(int size) {
        contentSize = size;
        return commentDialogHelper;
    }

    public CommonDialogHelper setTitleSize(int size) {
        titleSize = size;
        return commentDialogHelper;
    }


    /**
     * dialog按钮点击事件的监听
     */
    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    /**
     * Show methods read this field when called; the confirm dialog's dismiss listener clears it,
     * so it must be set again before each confirm dialog.
     */
    public CommonDialogHelper setCallBackListener(IDialogButtonOnClickListener dialogButtonOnClickListener) {
        this.dialogButtonOnClickListener = dialogButtonOnClickListener;
        return commentDialogHelper;
    }

    /**
     * cancel[0], if given, controls back-key, outside-touch and general cancelling; cancel[1]
     * controls auto-dismiss on button clicks and defaults to true. For example, show(false) cannot
     * be cancelled but its buttons still close it, while show(true, false) leaves it open after a
     * click so the listener must close it.
     */
    public void show(boolean... cancel) {
        confirmDialog = createConfirmAlert(cancel.length > 1 ? cancel[1] : true, firstButtonDefault, secButtonDefault, dialogButtonOnClickListener);
        if (cancel.length > 0) {
            confirmDialog.setCancelable(cancel[0]);
            confirmDialog.setBackAble(cancel[0]);
            confirmDialog.setCanceledOnTouchOutside(cancel[0]);
        }
        // Recorded so dismissAllDialog and dissmissDialog can close it later.
        customDialogList.add(confirmDialog);
    }

    /**
     * 确认取消对话框
     */
    public CustomDialog createConfirmAlert(boolean autoDissmiss, String firstbtnStr, String secbtnStr, IDialogButtonOnClickListener... listener) {
        // Inflates with the context from Utils, while the dialog itself belongs to the top
        // activity chosen in showDialog.
        View view = LayoutInflater.from(com.xh.common.util.Utils.getContext()).inflate(R.layout.comm_alert_dialog, null);
        tvFirstButton = view.findViewById(R.id.tvFirstButton);
        tvSecButton = view.findViewById(R.id.tvSecButton);
        tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
        tvDialogContent = view.findViewById(R.id.tvDialogContent);
        tvFirstButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Dismissing triggers the dismiss listener, which resets staged values and clears
                // the listener field, but the callback below still fires because it uses the
                // listener passed in, not the field.
                if (autoDissmiss) {
                    dissmissDialog();
                }
                if (listener != null && listener.length > 0 && listener[0] != null) {
                    listener[0].firstButtonClick();
                }
            }
        });
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (autoDissmiss) {
                    dissmissDialog();
                }
                if (listener != null && listener.length > 0 && listener[0] != null) {
                    listener[0].secButtonClick();
                }
            }
        });
        // showDialog already shows the dialog, so the text below is set on a visible dialog.
        CustomDialog dialog = showDialog(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every way of closing, so the next dialog starts from defaults and no
                // stale listener stays attached.
                resetTextValue();
                dialogButtonOnClickListener = null;
            }
        });

        // Labels and texts go through Html.fromHtml, so tags in them style the text and a literal
        // "<" has to be escaped.
        tvFirstButton.setText(Html.fromHtml(firstbtnStr));
        tvSecButton.setText(Html.fromHtml(secbtnStr));

        tvDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        // Without a title the message is darker and stands alone; with one, the message turns grey
        // beneath the visible title.
        if (TextUtils.isEmpty(defaultTitle)) {
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }
        // A fresh instance has titleSize 0 and keeps the layout size; after one reset it is 24.
        if (titleSize != 0) {
            tvDialogTitle.setTextSize(titleSize);
        }
        if (contentSize != 0) {
            tvDialogContent.setTextSize(contentSize);
        }
        return dialog;
    }

    /**
     * 销毁dialog
     */
    public void dissmissDialog() {
        // Drops the confirm view references, closes the confirm dialog if it is still showing,
        // then closes every tracked dialog; exceptions are logged rather than thrown.
        try {
            tvDialogTitle = null;
            tvFirstButton = null;
            tvSecButton = null;
            tvDialogContent = null;
            if (confirmDialog != null) {
                confirmDialog.onDetachedFromWindow();
            }
            // 销毁activity时会发生哥异常提示Dialog的activity已经销毁需要捕捉异常
            if ((confirmDialog != null) && confirmDialog.getWindow() != null) {
                if (confirmDialog.isShowing()) {
                    resetTextValue();
                    confirmDialog.dismiss();
                }
            }
            // Cleared even when the dialog was not showing, so later calls no longer touch it.
            confirmDialog = null;
            dismissAllDialog();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the defaults through the setters; the sizes become 24 and 20 rather than 0, so
     * later dialogs apply those sizes instead of the layout's.
     */
    public void resetTextValue() {
        setMsgContent("");
        setFirstButtonText("取消");
        setSecButtonText("确认");
        setTitleSize(24);
        setContentSize(20);
        setTitle("");
    }

    /**
     * @param contentView
     * @return 设置dialog的弹出的布局
     */
    public CustomDialog showDialog(View contentView) {
        // 必须应该有才能正确拿到context
        weakReference = new WeakReference<Activity>(ContextMessage.getTopActivity());
        // Uses ContextMessage's top activity only; showDialogProgress additionally falls back to
        // AppManager.
        CustomDialog dialog = new CustomDialog(weakReference.get());

        // The dialog is shown before the layout is attached; the window then gets a transparent
        // background so the layout's own shape shows, with a 0.2 dim behind it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(contentView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets a focusable dialog window work with the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.2f);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With centred gravity, y is a pixel offset from the centre, so -20 lifts the dialog 20
        // pixels.
        lp.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * @param contentView
     * @return 设置dialog的弹出的布局
     */
    public CustomDialog showDialogProgress(View contentView) {
        // 调用顶部context
        weakReference = new WeakReference<Activity>(ContextMessage.getTopActivity());
        // Prefers the top activity, then AppManager's current activity, and returns null if
        // neither exists, so createProgress and its callers must handle null.
        Activity activity = weakReference.get();
        if (activity == null) {
            BaseActivity safeObj = AppManager.getAppManager().currentActivity();
            weakReference = new WeakReference<Activity>(safeObj);
            activity = weakReference.get();
            if (activity == null) {
                return null;
            }
        }

        // Unlike showDialog, this neither shows the dialog nor sets a dim amount; callers call
        // show() themselves.
        CustomDialog dialog = new CustomDialog(activity);

        Window window = dialog.getWindow();
        window.setContentView(contentView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Closes any previous single-button dialog, then builds a new one from the staged listener and
     * text. Its close path does not reset staged values, so they carry over to the next dialog.
     */
    public void showSingleDialog(boolean... cancel) {
        // 销毁activity时会发生哥异常提示Dialog的activity已经销毁需要捕捉异常
        try {
            if ((singleConfirmDialog != null) && singleConfirmDialog.getWindow() != null) {
                if (singleConfirmDialog.isShowing()) {
                    singleConfirmDialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the listener field now; closing a single-button dialog does not clear it.
        singleConfirmDialog = createSingleBtnDialog(dialogButtonOnClickListener);
        if (cancel.length > 0) {
            singleConfirmDialog.setCanceledOnTouchOutside(cancel[0]);
            singleConfirmDialog.setBackAble(cancel[0]);
            singleConfirmDialog.setCancelable(cancel[0]);
        }
        // The default, true, keeps the message on one line.
        tvSingleDialogContent.setSingleLine(singleLine);
        if (contentSize != 0) {
            tvSingleDialogContent.setTextSize(contentSize);
        }
        tvSingleBtn.setText(Html.fromHtml(firstButtonDefault));
        tvSingleDialogContent.setText(Html.fromHtml(msgContent));
        customDialogList.add(singleConfirmDialog);
    }

    /**
     * The button first closes all tracked dialogs, then calls the first listener's
     * firstButtonClick, then reports the click to Sensors Data auto-tracking.
     */
    public CustomDialog createSingleBtnDialog(final IDialogButtonOnClickListener... listener) {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_network_dialog, null);
        tvSingleBtn = (TextView) view.findViewById(R.id.tvConfirm);
        tvSingleDialogContent = (TextView) view.findViewById(R.id.tvKown);
        tvSingleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllDialog clears the list before the callback runs, so a dialog the
                // callback opens is not affected by this click.
                dissmissSingleDialog();
                if (listener != null && listener.length > 0) {
                    IDialogButtonOnClickListener iDialogButtonOnClickListener = listener[0];
                    if (iDialogButtonOnClickListener != null) {
                        iDialogButtonOnClickListener.firstButtonClick();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        CustomDialog customDialog = showDialog(view);
        return customDialog;
    }

    /**
     * Like showSingleDialog, but uses a layout with a title, and its button resets staged values
     * when it closes the dialog.
     */
    public void showSingleLineDialog(boolean... cancel) {
        // 销毁activity时会发生哥异常提示Dialog的activity已经销毁需要捕捉异常
        try {
            if ((singleConfirmDialog != null) && singleConfirmDialog.getWindow() != null) {
                if (singleConfirmDialog.isShowing()) {
                    singleConfirmDialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        singleConfirmDialog = createSingleDialog(dialogButtonOnClickListener);
        if (cancel.length > 0) {
            singleConfirmDialog.setCanceledOnTouchOutside(cancel[0]);
            singleConfirmDialog.setBackAble(cancel[0]);
            singleConfirmDialog.setCancelable(cancel[0]);
        }
        tvSingleDialogContent.setSingleLine(singleLine);
        if (contentSize != 0) {
            tvSingleDialogContent.setTextSize(contentSize);
        }
        // tvDialogTitle now points into this single dialog's layout, replacing any confirm-dialog
        // reference.
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        tvSingleBtn.setText(Html.fromHtml(firstButtonDefault));
        tvSingleDialogContent.setText(Html.fromHtml(msgContent));
        customDialogList.add(singleConfirmDialog);
    }

    /**
     * Detaches the button handler, resets staged values, drops view references and closes every
     * tracked dialog; errors are logged.
     */
    public void dissmissSingleLineDialog() {
        try {
            if (tvSingleBtn != null) {
                tvSingleBtn.setOnClickListener(null);
            }
            resetTextValue();
            tvDialogTitle = null;
            tvSingleBtn = null;
            tvSingleDialogContent = null;
            dismissAllDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as createSingleBtnDialog, but its layout also has the title view and the click
     * closes through dissmissSingleLineDialog.
     */
    public CustomDialog createSingleDialog(final IDialogButtonOnClickListener... listener) {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_single_dialog, null);
        tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
        tvSingleBtn = (TextView) view.findViewById(R.id.tvConfirm);
        tvSingleDialogContent = (TextView) view.findViewById(R.id.tvKown);
        tvSingleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissSingleLineDialog();
                if (listener != null && listener.length > 0) {
                    IDialogButtonOnClickListener iDialogButtonOnClickListener = listener[0];
                    if (iDialogButtonOnClickListener != null) {
                        iDialogButtonOnClickListener.firstButtonClick();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        CustomDialog customDialog = showDialog(view);
        return customDialog;
    }

    /**
     * Unlike dissmissSingleLineDialog this does not reset staged values, so the message, labels
     * and sizes remain for the next dialog.
     */
    public void dissmissSingleDialog() {
        try {
            if (tvSingleBtn != null) {
                tvSingleBtn.setOnClickListener(null);
            }
            tvSingleBtn = null;
            tvSingleDialogContent = null;
            dismissAllDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示进度条 cancel可取消
    public void showProgress(boolean... cancel) {
        // Closes the current spinner first, so progressDialog refers to at most one showing
        // dialog.
        hideProgress();
        progressDialog = createProgress();
        // No activity is available, so nothing is shown.
        if (progressDialog == null) {
            return;
        }
        if (cancel.length > 0) {
            progressDialog.setCancelable(cancel[0]);
        }

        try {
            // If showing throws, the dialog is dismissed and the exception is not propagated.
            if (progressDialog.isShowing() == false) {
                progressDialog.show();
            }
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 获取弹窗并且显示
     *
     * @param cancel
     *
     * @return
     */
    public CustomDialog getAndShowProgress(boolean... cancel) {
        // The returned dialog is stored neither in progressDialog nor in customDialogList, so
        // hideProgress and dismissAllDialog never close it; the caller owns it. Returns null when
        // no activity is available.
        final CustomDialog dialog = createProgress();
        if (dialog == null) {
            return null;
        }
        if (cancel.length > 0) {
            dialog.setCancelable(cancel[0]);
        }
        try {
            if (dialog.isShowing() == false) {
                dialog.show();
            }
        } catch (Exception e) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        return dialog;
    }

    /**
     * 获取dialog
     *
     * @return
     */
    public CustomDialog getDialog() {
        // null before the first showProgress and after hideProgress closes the dialog.
        return progressDialog;
    }

    public CustomDialog createProgress() {
        CustomDialog dialog;
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comment_process_dialog, null);
        dialog = showDialogProgress(view);
        if (dialog == null) {
            return null;
        }
        // Dismissing any spinner resets staged values, so closing one between the setters and a
        // show call clears those values.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetTextValue();
            }
        });
        return dialog;
    }

    // 隐藏进度条
    public void hideProgress() {
        // Nothing to hide.
        if (progressDialog == null) {
            return;
        }
        try {
            // 销毁activity时会发生哥异常提示Dialog的activity已经销毁需要捕捉异常
            if (progressDialog.getWindow() == null) {
                // Returns with progressDialog still set.
                return;
            }
            // The reference is cleared only for a dialog that was showing; one that is not showing
            // stays referenced until showProgress replaces it.
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like showSingleDialog, but with an explicit root width. If there is no top activity it
     * returns after the previous dialog is closed, and it does not apply contentSize.
     */
    public void showSingleDialog(int width, boolean... cancel) {
        // 销毁activity时会发生哥异常提示Dialog的activity已经销毁需要捕捉异常
        try {
            if ((singleConfirmDialog != null) && singleConfirmDialog.getWindow() != null) {
                if (singleConfirmDialog.isShowing()) {
                    singleConfirmDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ContextMessage.getTopActivity() == null) {
            return;
        }
        singleConfirmDialog = createSingleBtnDialog(dialogButtonOnClickListener);
        // 设置dialog宽度
        View viewById = singleConfirmDialog.findViewById(R.id.rl_dialog_root);
        ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
        layoutParams.width = width;
        // This is the same params object edited above; setting it again makes the view lay out
        // with the new width.
        viewById.setLayoutParams(viewById.getLayoutParams());

        if (cancel.length > 0) {
            singleConfirmDialog.setCanceledOnTouchOutside(cancel[0]);
            singleConfirmDialog.setBackAble(cancel[0]);
            singleConfirmDialog.setCancelable(cancel[0]);
        }
        tvSingleDialogContent.setSingleLine(singleLine);
        tvSingleBtn.setText(Html.fromHtml(firstButtonDefault));
        tvSingleDialogContent.setText(Html.fromHtml(msgContent));
        customDialogList.add(singleConfirmDialog);
    }

    /**
     * Each dismiss runs in its own try, so one failing dialog does not stop the rest; the list is
     * then cleared so closed dialogs are not dismissed again.
     */
    public void dismissAllDialog() {
        for (CustomDialog customDialog :
                customDialogList) {
            if (customDialog != null) {
                try {
                    customDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        customDialogList.clear();
    }

    public void showActivityDialog(boolean showSingleBtn) {
        // Shows CommonActivityDialog with the staged title and labels; the message is not passed.
        CommonActivityDialog.show(defaultTitle, showSingleBtn, firstButtonDefault, secButtonDefault);
        // Each call registers another listener, which removes itself only on
        // ACTION_ACTIVITY_DIALOG_FINISH. Until then, every registration forwards each button
        // action once.
        ContextMessage.addMessageListener(new ContextMessage.IMessageListener() {
            @Override
            public void onMessage(String action, Object data) {
                if ("ACTION_FIRST_BTN_CLICK".equals(action)) {
                    // Reads the field when the message arrives, so a listener set after this call
                    // still receives the click, and a cleared one drops it.
                    if (dialogButtonOnClickListener != null) {
                        dialogButtonOnClickListener.firstButtonClick();
                    }
                } else if ("ACTION_SECOND_BTN_CLICK".equals(action)) {
                    if (dialogButtonOnClickListener != null) {
                        dialogButtonOnClickListener.secButtonClick();
                    }
                } else if ("ACTION_ACTIVITY_DIALOG_FINISH".equals(action)) {
                    ContextMessage.removeMessageListener(this);
                }
            }
        });
    }
}
