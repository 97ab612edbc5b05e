/*
 * Builds and shows a score-entry dialog tied to the top activity captured at construction. It caps
 * typed values at maxMark, allows at most two decimals, and hands the parsed score to a listener.
 * Callers set the max score and listener and then call show. show builds the view, displays it
 * through showDialog, and registers a lifecycle listener that closes the dialog when its activity
 * reports state 7 or 8. Confirming through the keyboard action passes the value to the listener
 * but leaves the dialog open. dissmissDialog unregisters the lifecycle listener, clears the
 * listener and view references, and dismisses.
 */
package com.xh.answersheet.teacher.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.dialog.CustomInputDialog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import frame.utils.KeyBoardUtils;
import frame.utils.TextUtil;

import java.lang.ref.WeakReference;

/**
 * 输入分数弹窗构建类
 *
 */
public class InputScoreDialog {

    /**
     * This is captured when the instance is created, so the dialog attaches to whichever activity
     * is on top at that moment, not at show time. The cast throws if that activity is not a
     * BaseActivity.
     */
    private WeakReference<BaseActivity> weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
    private EditText etDialogContent;
    private CustomInputDialog confirmDialog;
    private String msgContent;
    private float maxMark;
    private IDialogButtonOnClickListener dialogButtonOnClickListener;

    /**
     * 弹出界面的内容
     */
    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setCallBackListener(IDialogButtonOnClickListener dialogButtonOnClickListener) {
        this.dialogButtonOnClickListener = dialogButtonOnClickListener;
    }

    /**
     * 弹出窗口
     *
     */
    public void show(boolean... isCancelable) {
        // The varargs make cancelability optional. With no argument the dialog's own default is
        // kept; with one argument, that value governs both back press and outside taps.
        confirmDialog = createConfirmAlert(dialogButtonOnClickListener);
        if(isCancelable.length > 0) {
            confirmDialog.setCancelable(isCancelable[0]);
            confirmDialog.setCanceledOnTouchOutside(isCancelable[0]);//true点击其他页面窗口会消失
        }
        if(weakReference.get() != null) {
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }
    }

    /**
     * Ignores events from other activities. For states 7 and 8 of the captured activity it closes
     * the dialog if it is showing; both cases fall through to default, which only breaks.
     */
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int state) {
            if (weakReference == null) {
                return;
            }
            if (activity != weakReference.get()) {
                return;
            }
            switch (state) {
                case 7:
                case 8:
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        dissmissDialog();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * 创建弹出窗口
     */
    private CustomInputDialog createConfirmAlert(IDialogButtonOnClickListener... listener) {
        View imDialogView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_input_score, null);
        etDialogContent = (EditText) imDialogView.findViewById(R.id.etDialogContent);
        TextView tvScoreRange = (TextView) imDialogView.findViewById(R.id.tv_score_range);
        // maxMark is read here once, when the view is built, so setMaxScore must come before show
        // for the range label to be right.
        tvScoreRange.setText(String.format(Utils.getString(R.string.score_range_format),AnswerSheetUtils.format(maxMark)));
        // Only editor action id 6 confirms; other actions return false so their default handling
        // still applies.
        etDialogContent.setOnEditorActionListener((TextView.OnEditorActionListener) (v, actionId, event) -> {
            if (6 == actionId) {
                doConfirmEvent(listener);
                return true;
            }
            return false;
        });
        etDialogContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText below re-enters this watcher with the corrected text, which then
                // passes the checks. Examples with maxMark 10: "12" becomes the formatted 10. In
                // "3.456" the point is at index 1 with 5 − 1 − 1 = 3 digits after it, so it is cut
                // to subSequence(0, 4) = "3.45". ".5" is cleared.
                String content = etDialogContent.getText().toString();
                if (!TextUtil.isEmpty(content)){
                    if (content.startsWith(".")){
                        etDialogContent.setText("");
                        return;
                    }
                    float number = Float.parseFloat(content);
                    if (number > maxMark){
                        etDialogContent.setText(AnswerSheetUtils.format(maxMark));
                        setSelection();
                        return;
                    }
                    if (content.contains(".")){
                        int pointIndex = content.indexOf(".");
                        if (content.length() - 1 - pointIndex > 2){
                            CharSequence s1 = content.subSequence(0, pointIndex + 3);
                            etDialogContent.setText(s1);
                            setSelection();
                            return;
                        }
                    }
                }
            }
        });
        CustomInputDialog confirmDialog = showDialog(imDialogView);
        // Focus is requested at once, but the soft keyboard is shown 300 ms later through the
        // shared handler, after the newly shown window exists.
        etDialogContent.requestFocus();
        Utils.sHandler.postDelayed(() -> KeyboardUtils.showSoftInput(etDialogContent), 300);
        // The field starts empty in this build, so the cursor is moved to the end only if text is
        // already present.
        if (!TextUtils.isEmpty(etDialogContent.getText().toString())){
            setSelection();
        }
        return confirmDialog;
    }

    /**
     * Puts the cursor after the last character so typing continues at the end after a programmatic
     * setText; empty text is left alone.
     */
    private void setSelection(){
        int length = etDialogContent.getText().length();
        if (length > 0){
            try {
                etDialogContent.setSelection(length);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交数据
     * @param listener
     */
    private void doConfirmEvent(IDialogButtonOnClickListener[] listener) {
        // With no listener array the dialog just closes. Otherwise non-empty text closes the
        // keyboard and is parsed and passed to the first listener; the dialog stays open, so
        // closing it is up to the caller. Empty text shows a "please enter content" toast. Any
        // exception, such as a parse failure, is printed and swallowed.
        try {
            if (listener == null || listener.length <= 0){
                dissmissDialog();
                return;
            }
            String content = etDialogContent.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                KeyBoardUtils.closeKeyboard(etDialogContent);
                listener[0].confirmClick(Float.parseFloat(content));
            } else {
                ToastUtils.showShort("请输入内容");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //打开对话框
    public CustomInputDialog showDialog(View view) {
        // Falls back to the current top activity when no reference is held.
        if (weakReference == null){
            weakReference = new WeakReference<>((BaseActivity) ContextMessage.getTopActivity());
        }
        CustomInputDialog confirmDialog = new CustomInputDialog(weakReference.get());
        // The dialog is shown first, and its window then gets the inflated view, a transparent
        // background and a 0.2 dim.
        confirmDialog.show();
        Window window = confirmDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window's EditText interact with the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setDimAmount(0.2f);

        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is centered, and lp.y = -20 pixels shifts it slightly up from center.
        lp.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        return confirmDialog;
    }


    /**
     * 弹框 按钮点击回调
     *
     */
    public interface IDialogButtonOnClickListener {
        void confirmClick(float score);
    }

    /**
     * 关闭弹出窗口
     */
    public void dissmissDialog() {
        // Unregistering comes first, so the lifecycle listener no longer reaches this instance.
        // The score listener and field are then dropped, so a later show needs setCallBackListener
        // again before it can deliver scores.
        try {
            if (weakReference.get() != null){
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }
            dialogButtonOnClickListener = null;
            etDialogContent = null;
            confirmDialog.onDetachedFromWindow();
            // The dialog is dismissed only if it still has a window and is showing. The reference
            // is then cleared, so the next show builds a new dialog.
            if (confirmDialog != null && confirmDialog.getWindow() != null) {
                if (confirmDialog.isShowing())
                    confirmDialog.dismiss();
            }
            confirmDialog = null;
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置最大分数
     */
    public void setMaxScore(float maxMark) {
        // Read by the range label when the dialog is built and by the text watcher on every edit;
        // if left at 0, any positive entry is replaced with the formatted 0.
        this.maxMark = maxMark;
    }
}
