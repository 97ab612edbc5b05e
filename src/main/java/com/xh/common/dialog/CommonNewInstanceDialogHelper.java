/*
 * Builds and shows a two-button alert over the activity that was on top when the helper was
 * created, with an optional title, an HTML-formatted message and a clickable warning line. Callers
 * chain setters on the object from getInstance and then call show. show builds the view in
 * createConfirmAlert, opens a window through showDialog and registers a lifecycle hook on that
 * activity. Either button runs its callback and then dissmissDialog, which unhooks, drops
 * references and dismisses; the dismiss listener restores the default texts.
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
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;

public class CommonNewInstanceDialogHelper {

    private TextView tvDialogTitle;
    private TextView tvFirstButton;
    private TextView tvSecButton;
    private TextView tvWarnMsg;

    private String firstButtonDefault = "取消";
    private String secButtonDefault = "确认";
    private String msgContent = "";
    private String defaultTitle = "";
    private String defaultWarn = "";

    private TextView tvDialogContent;
    /**
     * Holds the helper made by the latest getInstance call. Every setter except setButtonClickGone
     * returns this field rather than this, so a chain stays on one object only while no other
     * getInstance call happens in between.
     */
    private static CommonNewInstanceDialogHelper commentNewInstanceDialogHelper;

    private IDialogButtonOnClickListener dialogButtonOnClickListener;
    /**
     * Captured once per helper, when it is constructed. showDialog hosts the dialog on this
     * activity, and show and dissmissDialog add or remove the lifecycle hook on it when it is a
     * BaseActivity.
     */
    private WeakReference<Activity> weakReference = new WeakReference<Activity>(ContextMessage.getTopActivity());
    /**
     * Events from any activity other than the one held in weakReference are ignored.
     */
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {

        @Override
        public void onLifeCall(Activity activity, int lifeEvent) {
            if (weakReference == null) {
                return;
            }
            if (activity != weakReference.get()) {
                return;
            }

            // these lifecycle events of the owning activity close the dialog
            switch (lifeEvent) {
                case 7:
                case 8:
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        dissmissDialog();
                    }
                    break;
            }
        }
    };

    private CustomDialog confirmDialog;
    /**
     * Read only while createConfirmAlert builds the view, so setButtonClickGone works only if it
     * is called before show.
     */
    private boolean firstButtonIsGone;
    private boolean secButtonIsGone;


    /**
     * Each call creates a fresh helper with default texts and replaces the static field; the lock
     * only orders concurrent calls.
     */
    public static synchronized CommonNewInstanceDialogHelper getInstance() {
        commentNewInstanceDialogHelper = new CommonNewInstanceDialogHelper();
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setFirstButtonText(String firstButtonDefault) {
        this.firstButtonDefault = firstButtonDefault;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setSecButtonText(String secButtonDefault) {
        this.secButtonDefault = secButtonDefault;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setDefaultWarn(String defaultWarn) {
        this.defaultWarn = defaultWarn;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setMsgContent(String msgContent) {
        this.msgContent = msgContent;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceDialogHelper setCallBackListener(IDialogButtonOnClickListener dialogButtonOnClickListener) {
        this.dialogButtonOnClickListener = dialogButtonOnClickListener;
        return commentNewInstanceDialogHelper;
    }

    protected IDialogListener dialogBackListener;
    public CommonNewInstanceDialogHelper setDialogBackListener(IDialogListener dialogBackListener) {
        this.dialogBackListener = dialogBackListener;
        return commentNewInstanceDialogHelper;
    }

    private IDialogWarnClickListener dialogWarnClickListener;

    public CommonNewInstanceDialogHelper setWarnClickListener(IDialogWarnClickListener dialogWarnClickListener) {
        this.dialogWarnClickListener = dialogWarnClickListener;
        return commentNewInstanceDialogHelper;
    }

    public interface IDialogButtonOnClickListener {
        public void firstButtonClick();

        public void secButtonClick();
    }

    public interface IDialogWarnClickListener {
        public void warnOnClick(TextView tvWarnMsg);
    }

    /**
     * With no argument, the dialog keeps its own cancel behaviour. One flag is applied alike to
     * cancel, back-key and touch-outside handling, so show(false) turns all three off. Returns
     * null, with no hook registered, when no live activity is available.
     */
    public CustomDialog show(boolean... cancelable) {
        confirmDialog = createConfirmAlert(firstButtonDefault, secButtonDefault,dialogButtonOnClickListener);
        if (confirmDialog == null) {
            return null;
        }
        if (cancelable.length > 0) {
            confirmDialog.setCancelable(cancelable[0]);
            confirmDialog.setBackAble(cancelable[0]);
            confirmDialog.setCanceledOnTouchOutside(cancelable[0]);
        }
        if (dialogBackListener != null) {
            confirmDialog.setDialogListener(dialogBackListener);
        }
        if (weakReference.get() != null&&weakReference.get() instanceof BaseActivity){
            ((BaseActivity)weakReference.get()).addActivityLifeListener(mActivityLifeListener);
        }
        return confirmDialog;
    }


    /**
     * Only listener[0] is read. show passes the stored callback, which may be null, so each click
     * checks the array and its element and then closes the dialog either way.
     */
    public CustomDialog createConfirmAlert(String firstButtonText, String secButtonText, final IDialogButtonOnClickListener... listener) {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_alert_dialog, null);
        tvFirstButton = (TextView) view.findViewById(R.id.tvFirstButton);
        tvSecButton = (TextView) view.findViewById(R.id.tvSecButton);
         tvWarnMsg = (TextView) view.findViewById(R.id.tvWarnMsg);
        tvDialogTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        tvDialogContent = (TextView) view.findViewById(R.id.tvDialogContent);
        tvFirstButton.setVisibility(firstButtonIsGone ? View.GONE : View.VISIBLE);
        tvSecButton.setVisibility(secButtonIsGone ? View.GONE : View.VISIBLE);
        tvFirstButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null && listener.length > 0 && listener[0] != null) {
                    listener[0].firstButtonClick();
                }
                dissmissDialog();
            }
        });
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null && listener.length > 0 && listener[0] != null) {
                    listener[0].secButtonClick();
                }
                dissmissDialog();
            }
        });

        tvWarnMsg.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(dialogWarnClickListener!=null){
                    dialogWarnClickListener.warnOnClick(tvWarnMsg);
                }

            }
        });

        // The dialog is already showing when the texts below are filled in; they still apply
        // because the views are inside its window.
        CustomDialog dialog = this.showDialog(view);
        if (dialog == null) {
            return null;
        }
        // Runs on every dismissal, including by back key or touch outside. It restores the texts
        // and drops the warning view and its listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetTextValue();
                tvWarnMsg=null;
                dialogWarnClickListener=null;
            }
        });

        // Each text goes through Html.fromHtml, so callers may pass simple tags and must escape
        // literal angle brackets.
        tvFirstButton.setText(Html.fromHtml(firstButtonText));
        tvSecButton.setText(Html.fromHtml(secButtonText));
        tvDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        tvWarnMsg.setText(Html.fromHtml(defaultWarn));

        if (TextUtils.isEmpty(msgContent)) {
            tvDialogContent.setVisibility(View.GONE);
        } else {
            tvDialogContent.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(defaultWarn)) {
            tvWarnMsg.setVisibility(View.GONE);
        } else {
            tvWarnMsg.setVisibility(View.VISIBLE);
        }

        // Without a title, the message is drawn darker (#333333) as the main text; under a title
        // it is drawn lighter (#999999).
        if (TextUtils.isEmpty(defaultTitle)) {
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }
        return dialog;
    }


    /**
     * The hook is removed first so that a later activity event cannot call back into a torn-down
     * helper. Any exception is printed and swallowed, so callers never see a failure.
     */
    public void dissmissDialog() {
        try {
            if (weakReference.get() != null&&weakReference.get() instanceof BaseActivity){
                ((BaseActivity)weakReference.get()).removeActivityLifeListener(mActivityLifeListener);
            }
            dialogButtonOnClickListener = null;
            dialogBackListener=null;
            tvDialogTitle = null;
            tvFirstButton = null;
            tvSecButton = null;
            tvDialogContent = null;

            if (confirmDialog != null) {
                confirmDialog.onDetachedFromWindow();
            }

            // Dismisses only a dialog that still has a window and is showing. resetTextValue runs
            // here and again in the dismiss listener.
            if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {
                resetTextValue();
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the message and restores the first label, but sets the second label to an empty
     * string. A helper shown again needs setSecButtonText first; the title and warning are left as
     * they are.
     */
    public void resetTextValue(){

        setMsgContent("");
        setFirstButtonText("取消");
        setSecButtonText("");
    }

    /**
     * The field is rebuilt only when the reference itself is null. A cleared reference falls to
     * the next check, which returns null without creating a dialog.
     */
    public CustomDialog showDialog(View param) {
        if (weakReference == null) {
            weakReference = new WeakReference<Activity>((BaseActivity) ContextMessage.getTopActivity());
        }
        if(weakReference.get()==null){
            return null;
        }
        CustomDialog dialog = new CustomDialog(weakReference.get());
        try {
            // A failure in show is printed and swallowed; the window is still configured and the
            // dialog returned.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Window window = dialog.getWindow();
        window.setContentView(param);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing this flag lets the dialog window work with the soft keyboard's input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // With centre gravity, this offset lifts the window 20 pixels above the middle of the
        // screen.
        lp.y = -20;
        window.setGravity(Gravity.CENTER);

        window.setAttributes(lp);

        return dialog;
    }

    /**
     * Returns this, unlike the other setters; true hides the matching button.
     */
    public CommonNewInstanceDialogHelper setButtonClickGone(boolean firstButtonIsGone,boolean secButtonIsGone){

        this.firstButtonIsGone=firstButtonIsGone;
        this.secButtonIsGone=secButtonIsGone;
        return  this;
    }

}
