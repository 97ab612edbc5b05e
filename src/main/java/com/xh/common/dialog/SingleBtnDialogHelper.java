/*
 * Builds and shows a one-button confirmation dialog over the activity that was on top when the
 * helper was created. Callers chain the setters for title, message, button text, font size, click
 * callback and dismiss listener, then call show(), which inflates the layout, shows the window and
 * then fills in the text. Every close path goes through dissmissDialog(), which unregisters the
 * activity lifecycle listener, drops the views and callback, and resets the message, button text
 * and font size. The lifecycle listener closes a showing dialog when the owning activity reports
 * status 7 or 8.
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

public class SingleBtnDialogHelper {
    private String secButtonDefault = "确认";
    private CustomDialog confirmDialog;
    private TextView tvSecButton;
    private TextView tvDialogTitle;
    private TextView tvDialogContent;//提示文案
    private static SingleBtnDialogHelper commentDialogHelper;//弹框帮助类
    private String msgContent = "";
    private int contentSize;//内容字号
    private String defaultTitle = "";
    /**
     * Captured once, when the object is built, from whatever activity is on top at that moment;
     * the cast requires that activity to be a BaseActivity.
     */
    private WeakReference<BaseActivity> weakReference=new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
    private IDialogButtonOnClickListener dialogButtonOnClickListener;
    private DialogInterface.OnDismissListener dismissListener = null;

    public synchronized static SingleBtnDialogHelper getInstance() {
        // Each call builds a fresh helper and stores it in the static field, which the chained
        // setters return.
        return commentDialogHelper = new SingleBtnDialogHelper();
    }

    //设置标题
    public SingleBtnDialogHelper setTitle(String content) {
        defaultTitle = content;
        // Returns the static instance rather than this, so a chain stays on the most recently
        // created helper.
        return commentDialogHelper;
    }


    //设置确定文案
    public SingleBtnDialogHelper setSecButtonText(String secContent) {
        secButtonDefault = secContent;
        return commentDialogHelper;
    }


    //设置提示文案
    public SingleBtnDialogHelper setMsgContent(String msg) {
        msgContent = msg;
        return commentDialogHelper;
    }

    //内容文字字号
    public SingleBtnDialogHelper setContentSize(int contentSize) {
        this.contentSize = contentSize;
        return commentDialogHelper;
    }


    //监听回调(外部使用)
    public SingleBtnDialogHelper setCallBackListener(IDialogButtonOnClickListener mListener) {
        this.dialogButtonOnClickListener = mListener;
        return commentDialogHelper;
    }

    /**
     * 展示确认框
     */
    public void show(boolean... cancelable) {
        // createConfirmAlert already shows the window, so the text set below is filled in after
        // the dialog is on screen.
        confirmDialog = createConfirmAlert();
        // Only the first vararg is read; with no argument the dialog keeps its default cancel
        // behavior.
        if (cancelable.length > 0) {
            confirmDialog.setCancelable(cancelable[0]);
            confirmDialog.setCanceledOnTouchOutside(cancelable[0]);
        }
        tvSecButton.setText(Html.fromHtml(secButtonDefault));
        tvDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        // With no title the title view is hidden and the message gets the darker color, #333333
        // instead of #999999.
        if (TextUtils.isEmpty(defaultTitle)) {//没有标题
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }
        // Zero means the layout's own size is kept; after resetTextValue the size becomes 20.
        if (contentSize != 0) {
            tvDialogContent.setTextSize(contentSize);
        }

        if (weakReference.get() != null) {
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }
        // Applied after createConfirmAlert has installed its own dismiss handler that calls
        // dissmissDialog.
        if (dismissListener != null) {
            confirmDialog.setOnDismissListener(dismissListener);
        }
    }

    public SingleBtnDialogHelper setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return commentDialogHelper;
    }

    /**
     * 提示按钮点击事件接口
     */
    public interface IDialogButtonOnClickListener {
        /**
         * 点击确认按钮
         */
        void secButtonClick();
    }


    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity mActivity, int mStatusOfLife) {
            if (weakReference == null) return;
            // Events from any activity other than the captured one are ignored.
            if (mActivity != weakReference.get()) return;
            // 所在页面停止或销毁时关闭弹框
            switch (mStatusOfLife) {
                case 7:
                case 8:
                    if (confirmDialog == null || !confirmDialog.isShowing()) {
                        break;
                    }
                    dissmissDialog();
                    break;
            }
        }
    };


    /**
     * 创建确认提示框
     */
    private CustomDialog createConfirmAlert() {
        // Inflates from the application context via Utils; the dialog itself is bound to the
        // activity in showDialog.
        View mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.single_alert_dialog, null);//弹框布局
        tvSecButton = mContentView.findViewById(R.id.tvSecButton);//确认按钮
        tvDialogTitle = (TextView) mContentView.findViewById(R.id.tvDialogTitle);//标题
        tvDialogContent = (TextView) mContentView.findViewById(R.id.tvDialogContent);//内容


        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The callback runs before dissmissDialog because dissmissDialog clears
                // dialogButtonOnClickListener.
                if (dialogButtonOnClickListener != null) {
                    dialogButtonOnClickListener.secButtonClick();
                }
                dissmissDialog();
            }
        });


        CustomDialog alertDialog = showDialog(mContentView);
        // Routes back, outside-touch and programmatic dismissals through the same cleanup as the
        // button.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dissmissDialog();
            }
        });
        return alertDialog;
    }


    /**
     * 移除生命周期监听并关闭弹框
     */
    private void preDissmissDialog() {
        try {
            if (weakReference.get() != null) {
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }

            if (confirmDialog == null) {
                return;
            }
            confirmDialog.onDetachedFromWindow();
            if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            confirmDialog = null;
        }
    }


    /**
     * 关闭弹窗
     */
    public void dissmissDialog() {
        try {
            if (weakReference.get() != null) {
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }
            // The views are dropped first, so show() must build a new dialog before they are used
            // again.
            tvDialogTitle = null;
            tvSecButton = null;
            tvDialogContent = null;
            if (confirmDialog == null) {
                return;
            }
            // The dialog is nulled only at the end, so a dismiss that fires the onDismiss handler
            // re-enters this method while it is still set; that second pass finds it no longer
            // showing.
            confirmDialog.onDetachedFromWindow();
            try {
                if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {//先判断是否显示
                    confirmDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            resetTextValue();
            dialogButtonOnClickListener = null;
            confirmDialog = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Clears the message and button text and sets the font size to 20; the title is left as it
     * was.
     */
    public void resetTextValue() {
        setMsgContent("");
        setSecButtonText("");
        setContentSize(20);
    }

    /**
     * The dialog is shown before the content view and window attributes are set, because the
     * window is taken from the dialog after show().
     */
    public CustomDialog showDialog(View mContentView) {
        if (weakReference == null) {
            weakReference = new WeakReference<BaseActivity>((BaseActivity) (ContextMessage.getTopActivity()));
        }
        CustomDialog alertDialog = new CustomDialog(weakReference.get());
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(mContentView);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window interact with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // With center gravity, y = -20 shifts the dialog 20 pixels up from the exact center.
        lp.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        return alertDialog;
    }


}
