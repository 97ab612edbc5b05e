/*
 * Shows a dialog with a length-limited text field and two buttons over the activity that was on
 * top when the helper was created, and passes the typed text to a callback. Callers chain setters
 * on the object from getInstance and then call show. show builds the view in createConfirmAlert,
 * opens it through showDialog and hooks the activity so that certain lifecycle events close the
 * dialog. Closing goes through dissmissDialog, which unhooks and drops references; unlike the
 * alert helper, no texts are reset afterwards.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;

public class CommonNewInstanceInputDialogHelper {

    private TextView tvDialogTitle;
    private TextView tvFirstButton;
    private TextView tvSecButton;
    private String firstButtonDefault = "取消";
    private String secButtonDefault = "确认";
    private String msgContent = "";
    private String defaultTitle = "";

    private EditText etDialogContent;
    /**
     * Latest helper from getInstance; the setters return this field, not this.
     */
    private static CommonNewInstanceInputDialogHelper commentNewInstanceDialogHelper;

    private IDialogButtonOnClickListener dialogButtonOnClickListener;


    /**
     * The cast requires the top activity to be a BaseActivity when the helper is constructed;
     * otherwise construction throws ClassCastException.
     */
    private WeakReference<BaseActivity> weakReference = new WeakReference<BaseActivity>((BaseActivity) ContextMessage.getTopActivity());
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {

        @Override
        public void onLifeCall(Activity activity, int lifeEvent) {
            if (weakReference == null) {
                return;
            }
            // Events from any other activity are ignored.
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

    private CustomInputDialog confirmDialog;
    /**
     * Maximum character count for the field, feeding both the hint and the length filter;
     * setMsgNumber must come before show to take effect.
     */
    private int msgNumeber = 10;

    /**
     * Each call returns a new helper with default texts and a limit of 10.
     */
    public static synchronized CommonNewInstanceInputDialogHelper getInstance() {
        commentNewInstanceDialogHelper = new CommonNewInstanceInputDialogHelper();
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceInputDialogHelper setTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceInputDialogHelper setFirstButtonText(String firstButtonDefault) {
        this.firstButtonDefault = firstButtonDefault;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceInputDialogHelper setSecButtonText(String secButtonDefault) {
        this.secButtonDefault = secButtonDefault;
        return commentNewInstanceDialogHelper;
    }


    public CommonNewInstanceInputDialogHelper setMsgContent(String msgContent) {
        this.msgContent = msgContent;
        return commentNewInstanceDialogHelper;
    }


    public CommonNewInstanceInputDialogHelper setMsgNumber(int msgNumeber) {
        this.msgNumeber = msgNumeber;
        return commentNewInstanceDialogHelper;
    }

    public CommonNewInstanceInputDialogHelper setCallBackListener(IDialogButtonOnClickListener dialogButtonOnClickListener) {
        this.dialogButtonOnClickListener = dialogButtonOnClickListener;
        return commentNewInstanceDialogHelper;
    }


    public interface IDialogButtonOnClickListener {
        public void firstButtonClick();

        public void secButtonClick(String content);
    }


    /**
     * One flag, if given, sets both cancel and touch-outside behaviour. Nothing is returned, so
     * callers cannot hold the dialog.
     */
    public void show(boolean... cancelable) {
        confirmDialog = createConfirmAlert(firstButtonDefault, secButtonDefault, dialogButtonOnClickListener);
        if (cancelable.length > 0) {
            confirmDialog.setCancelable(cancelable[0]);
            confirmDialog.setCanceledOnTouchOutside(cancelable[0]);
        }
        if (weakReference.get() != null) {
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }

    }


    public CustomInputDialog createConfirmAlert(String firstButtonText, String secButtonText, final IDialogButtonOnClickListener... listener) {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.comm_alert_input_dialog, null);
        tvFirstButton = (TextView) view.findViewById(R.id.tvFirstButton);
        tvSecButton = (TextView) view.findViewById(R.id.tvSecButton);
        tvDialogTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        etDialogContent = (EditText) view.findViewById(R.id.etDialogContent);
        // With the default of 10, the hint names a limit of 10 and the filter cuts typed or pasted
        // text after the tenth character.
        etDialogContent.setHint("请输入名称(限" + msgNumeber + "字符)");
        InputFilter[] filters = {new InputFilter.LengthFilter(msgNumeber)};
        etDialogContent.setFilters(filters);
        tvFirstButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener != null && listener.length > 0 && listener[0] != null) {
                    listener[0].firstButtonClick();
                }
                dissmissDialog();
            }
        });
        // When a callback is set, non-empty text is delivered and the dialog closes, while empty
        // text shows a toast and keeps it open. Without a callback, the button just closes the
        // dialog. Text of only spaces counts as non-empty, because isEmpty checks length alone.
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                try {
                    if (listener != null && listener.length > 0 && listener[0] != null) {
                        String content = etDialogContent.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            listener[0].secButtonClick(content);
                            dissmissDialog();
                        } else {
                            ToastUtils.showShort("请输入内容");
                        }
                    } else {
                        dissmissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The preset text is trimmed before it fills the field, so " abc " appears as "abc".
        msgContent = msgContent.trim();

        CustomInputDialog dialog = this.showDialog(view);

        tvFirstButton.setText(Html.fromHtml(firstButtonText));
        tvSecButton.setText(Html.fromHtml(secButtonText));
        // Html.fromHtml renders the preset text, so tags or entities in it appear formatted rather
        // than literally.
        etDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));

        if (TextUtils.isEmpty(defaultTitle)) {
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogTitle.setVisibility(View.VISIBLE);
        }

        // Moves the cursor to the end of any prefilled text so typing continues after it; a
        // setSelection error is printed and ignored.
        if (!TextUtils.isEmpty(etDialogContent.getText().toString())) {
            int length = etDialogContent.getText().length();
            if (length > 0) {
                try {
                    etDialogContent.setSelection(length);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        return dialog;
    }


    /**
     * Unhooks the activity, drops the callback and view references, and dismisses the window if it
     * is still showing. Any exception is printed and swallowed.
     */
    public void dissmissDialog() {
        try {
            if (weakReference.get() != null) {
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }
            dialogButtonOnClickListener = null;
            tvDialogTitle = null;
            tvFirstButton = null;
            tvSecButton = null;
            this.etDialogContent = null;

            confirmDialog.onDetachedFromWindow();
            if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public CustomInputDialog showDialog(View param) {
        if (weakReference == null) {
            weakReference = new WeakReference<BaseActivity>((BaseActivity) ContextMessage.getTopActivity());
        }
        // The dialog is shown before its content view is set; the window is configured afterwards.
        CustomInputDialog dialog = new CustomInputDialog(weakReference.get());
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(param);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing this flag lets the field's window receive input from the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // With centre gravity, this offset lifts the window 20 pixels above the middle.
        lp.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        return dialog;
    }


}
