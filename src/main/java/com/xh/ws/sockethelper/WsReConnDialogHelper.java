/*
 * Builds and shows one confirm dialog at a time for socket reconnection prompts, from texts and a
 * button listener held on a single shared helper. Callers chain the setters on getInstance() and
 * then call show(). show() closes any earlier dialog and inflates the comm_alert_dialog layout.
 * showDialog then attaches it to the current top activity and makes it visible. Either button runs
 * the matching listener callback and then dissmissDialog, which only acts while that activity is
 * still alive.
 */
package com.xh.ws.sockethelper;

import android.app.Activity;
import android.content.Context;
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

/**
 * socket重连弹框提示
 */
public class WsReConnDialogHelper {

    /**
     * Shared instance created lazily by getInstance; every setter returns it rather than this, so
     * chaining only makes sense on the instance getInstance hands out.
     */
    private static WsReConnDialogHelper socketInstanceDialogHelper;

    private CustomDialog confirmDialog;
    private TextView tvWarnMsg;
    private TextView tvFirstButton;
    private TextView tvSecButton;
    private IDialogButtonOnClickListener dialogButtonOnClickListener;
    /**
     * These texts persist between shows, so a value set for one dialog stays for the next until a
     * setter changes it; button, title and content texts are rendered as HTML.
     */
    private String firstButtonDefault = "取消";
    private String secButtonDefault = "确认";
    private String msgContent = "";
    private String defaultTitle = "";
    private String defaultWarn = "";
    /**
     * Activity the current dialog is attached to, held weakly so the helper does not keep a closed
     * screen alive; dissmissDialog checks it before touching the dialog.
     */
    private WeakReference<Activity> weakReference;
    private TextView tvDialogTitle;
    private TextView tvDialogContent;


    public static synchronized WsReConnDialogHelper getInstance() {
        if (socketInstanceDialogHelper == null) {
            synchronized (WsReConnDialogHelper.class) {
                if (socketInstanceDialogHelper == null) {
                    socketInstanceDialogHelper = new WsReConnDialogHelper();
                }
            }
        }
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setTitle(String title) {
        this.defaultTitle = title;
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setFirstButtonText(String firstText) {
        this.firstButtonDefault = firstText;
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setSecButtonText(String secText) {
        this.secButtonDefault = secText;
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setDefaultWarn(String warn) {
        this.defaultWarn = warn;
        return socketInstanceDialogHelper;
    }


    public WsReConnDialogHelper setMsgContent(String msgContent) {
        this.msgContent = msgContent;
        return socketInstanceDialogHelper;
    }

    public WsReConnDialogHelper setCallBackListener(IDialogButtonOnClickListener dialogButtonOnClickListener) {
        this.dialogButtonOnClickListener = dialogButtonOnClickListener;
        return socketInstanceDialogHelper;
    }

    /**
     * 先关闭已有弹框，同一时间只显示一个弹框
     */
    public void show(boolean... cancelable) {
        // Dismissing first keeps a single dialog; the new one is already visible when
        // createConfirmAlert returns, because showDialog calls show().
        dissmissDialog();
        confirmDialog = createConfirmAlert(firstButtonDefault, secButtonDefault, dialogButtonOnClickListener);
        // With no argument CustomDialog's own cancel behaviour is kept; show(false) blocks both
        // back-key and outside-touch cancelling.
        if (cancelable.length > 0) {
            confirmDialog.setCancelable(cancelable[0]);
            confirmDialog.setCanceledOnTouchOutside(cancelable[0]);
        }

    }

    private CustomDialog createConfirmAlert(String firstButtonDefault, String secButtonDefault, final IDialogButtonOnClickListener... addListener) {
        // Views are inflated from the context returned by Utils.getContext, while the dialog
        // itself is bound to the top activity in showDialog.
        Context context = Utils.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.comm_alert_dialog, null);
        tvFirstButton =  view.findViewById(R.id.tvFirstButton);
        tvSecButton =  view.findViewById(R.id.tvSecButton);
        tvWarnMsg = view.findViewById(R.id.tvWarnMsg);
        tvDialogTitle =  view.findViewById(R.id.tvDialogTitle);
        tvDialogContent =  view.findViewById(R.id.tvDialogContent);
        final CustomDialog warn = showDialog(view);


        // The callback runs before the dialog closes, so it still sees confirmDialog set;
        // BaseNoDoubleClickListener filters repeated taps.
        tvFirstButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (addListener != null && addListener.length > 0)
                    addListener[0].firstButtonClick();
                dissmissDialog();
            }
        });
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (addListener != null && addListener.length > 0)
                    addListener[0].secButtonClick();
                dissmissDialog();
            }
        });

        warn.setOnDismissListener(dialog -> {

        });

        tvFirstButton.setText(Html.fromHtml(firstButtonDefault));
        tvSecButton.setText(Html.fromHtml(secButtonDefault));
        tvDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        // The warning line is plain text rather than HTML and is hidden whenever it is empty.
        tvWarnMsg.setText(defaultWarn);

        if(TextUtils.isEmpty(defaultWarn)){
            tvWarnMsg.setVisibility(View.GONE);
        }else {
            tvWarnMsg.setVisibility(View.VISIBLE);
        }

        // Without a title the content takes the title's place and gets the darker colour; with a
        // title it is drawn lighter beneath it.
        if(TextUtils.isEmpty(defaultTitle)){
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        }else {
            tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }

        return warn;
    }

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    public void dissmissDialog() {
        try {
            // Each early return leaves confirmDialog referenced; it is cleared only once the
            // owning activity is known to exist and not be finishing.
            if (weakReference == null) {
                return;
            }
            Activity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if (activity != null && activity.isFinishing()) {
                return;
            }
            // A dialog with no window, or one already hidden, is not dismissed again, yet the
            // reference is still dropped.
            if (confirmDialog != null && confirmDialog.getWindow() != null) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
            confirmDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomDialog showDialog(View view) {
        // Re-binding to the current top activity on every show lets a later dismiss check that
        // screen's state.
        weakReference = new WeakReference<>(ContextMessage.getTopActivity());
        CustomDialog warn = new CustomDialog(weakReference.get());
        // The dialog is shown before its window is configured; setContentView then replaces
        // whatever content CustomDialog had set.
        warn.show();
        Window window = warn.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // A y offset of -20 combined with centre gravity lifts the dialog slightly above the
        // middle of the screen.
        params.y =  -20; //设置y坐标
        window.setGravity(Gravity.CENTER);//居中显示
        window.setAttributes(params);
        return warn;
    }
}
