/*
 * Runs a full-screen message-input overlay for the current activity. Each show() first hides any
 * existing overlay, then inflates a fresh view, wires its listeners, attaches it over the
 * activity's content at a high view level, focuses the field and opens the soft keyboard. hide()
 * saves the trimmed text in inputContent, and the next init() puts that draft into the new field
 * and then clears it, so a draft survives one reopen. A keyboard listener moves the input row up
 * by the keyboard height. Pressing the IME send action or the send button goes through sendMsg to
 * StuLeavingMsgModel as type 2.
 */
package com.xh.leaveingmsg.stu.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.leaveingmsg.stu.model.StuLeavingMsgModel;
import com.xh.leavingmsg.R;

import frame.utils.KeyBoardUtils;
import frame.utils.ViewUtil;
import frame.view.alpha.AlphaTextView;

/**
 * 留言输入框
 */

public class StuLeavingMsgInputLayout {
    private static final String TAG = "StuLeavingMsg";

    private RelativeLayout rlInput;
    private EditText mInputEt;
    private TextView mTextNumTv;
    private AlphaTextView mSendTv; // 发送
    private View mContentView;
    /**
     * Used only to compute the remaining-characters counter; nothing shown here stops input beyond
     * it.
     */
    private static final int MAX_INPUT_SIZE = 30;

    // 软键盘监听
    private KeyBoardListenerUtil boardListenerUtil;
    /**
     * Bottom margin last applied to the input row: the keyboard height while the keyboard is
     * shown, 0 after it hides.
     */
    private int lastEditMarginBottom;

    // 存放留言内容
    private String inputContent = "";


    /**
     * Every call inflates a new view, so all view fields and listeners point at the newest overlay
     * afterwards.
     */
    public void init() {
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.stu_leaving_msg_input_layout, null);

        // 初始化UI
        findView();

        // 初始化事件监听
        initListener();

        // Restores the saved draft, then clears it so the same draft is not restored twice.
        mInputEt.setText(inputContent);
        restInputContent();
    }

    public void show() {
        HLog.d(TAG, "StuLeavingMsgInputLayout 开启");
        // 关闭
        hide();

        BaseActivity activity = AppManager.getAppManager().currentActivity();
        init();
        ViewGroup contentView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, mContentView, ViewUtil.ViewLevel.HIGH_2);
        mInputEt.setCursorVisible(true);//显示光标
        mInputEt.setFocusable(true);
        mInputEt.setFocusableInTouchMode(true);
        // Focus is requested before showing the keyboard because showSoftInput acts on the view
        // that should receive input.
        mInputEt.requestFocus();
        showKeyBoard();
    }


    private void showKeyBoard() {
        // imm is null-checked because getSystemService may return null.
        InputMethodManager imm = (InputMethodManager) mInputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mInputEt, 0);
        }
    }

    /**
     * 移除View
     */
    public void hide() {
        // Null before the first init(), when there is no field to save from.
        if (null != mInputEt) {
            inputContent = mInputEt.getText().toString().trim();
        }
        KeyBoardUtils.closeKeyboard(mContentView);
        ViewUtil.removeFromParent(mContentView);
        // Drops the keyboard listener so a hidden overlay no longer reacts to keyboard changes.
        if (boardListenerUtil != null) {
            boardListenerUtil.clearAll();
        }

    }

    /**
     * Discards the saved draft so the next show() starts empty; clearInputText, by contrast,
     * empties only the visible field.
     */
    public void restInputContent() {
        this.inputContent = "";
    }

    public void clearInputText() {
        if (null != mInputEt) {
            mInputEt.setText("");
        }
    }

    /**
     * 监听edit框
     */
    private void initListener() {
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 可编辑字符长度
                int temp = MAX_INPUT_SIZE - s.length();
                // For example, 12 typed characters show 18; 30 or more show 0 rather than a
                // negative number.
                mTextNumTv.setText("" + (temp <= 0 ? 0 : temp));
            }
        });

        // 使Activity项目能够上移
        refreshActivity(AppManager.getAppManager().currentActivity());

        // 软键盘监听
        mInputEt.setOnEditorActionListener((v, actionId, event) -> {
            // Only the send action is consumed; other editor actions return false and get default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                HLog.d(TAG, "initListener: event = " + event);
                sendMsg();
                return true;
            }
            return false;
        });

        // 监听消息 -- 点击发送,发送聊天信息
        mSendTv.setOnClickListener(view -> {
            HLog.d(TAG, "点击发送留言");
            sendMsg();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // 点击弹窗空白处,弹窗消失
        mContentView.setOnClickListener(view -> {
            // 关闭键盘
            hide();
            KeyBoardUtils.closeKeyboard(mInputEt);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void refreshActivity(Activity activity) {

        // Clears the previous listener before replacing it so that only one is active.
        if (boardListenerUtil != null) {
            boardListenerUtil.clearAll();
        }
        boardListenerUtil = new KeyBoardListenerUtil(activity);
        boardListenerUtil.setOnSoftKeyBoardChangeListener(new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
                Log.d(TAG, "keyBoardShow: height: " + height + " this: " + this);
                setShowKeyBoard(true);
                // The reported keyboard height becomes the row's bottom margin; an 800 px keyboard
                // lifts the row 800 px above the bottom.
                lastEditMarginBottom = height;
                setMarginBottom(lastEditMarginBottom);
            }

            @Override
            public void keyBoardHide(int height) {
                Log.d(TAG, "keyBoardHide: height: " + height + " this: " + this);
                setShowKeyBoard(false);
                lastEditMarginBottom = 0;
                setMarginBottom(lastEditMarginBottom);
            }
        });
    }

    /**
     * Keeps the other three margins, and requires rlInput's layout params to be
     * MarginLayoutParams.
     */
    private void setMarginBottom(int height) {
        lastEditMarginBottom = height;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlInput.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                height);
        rlInput.setLayoutParams(layoutParams);
    }

    private void setShowKeyBoard(boolean upDate) {
        if (upDate) {
            mInputEt.setCursorVisible(true);
        } else {
            mInputEt.setCursorVisible(false);
        }
    }



    /**
     * 发送消息
     */
    private void sendMsg() {
        // Rapid repeat taps are dropped here, before the model's own in-flight guard.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        // Text is trimmed, so whitespace-only input shows the empty-content toast instead of being
        // sent.
        String msg = mInputEt.getText().toString().trim();
        if (!TextUtils.isEmpty(msg)) {
            // Type 2 is the value StuPopLeavingLayout treats as a student-sent message.
            StuLeavingMsgModel.getInstance().sendLeavingMsg(msg, 2);
        } else {
            ToastUtils.showShort("请输入内容!");
        }
    }

    /**
     * 初始化UI
     */
    private void findView() {

        rlInput = (RelativeLayout) mContentView.findViewById(R.id.rl_input);

        mInputEt = (EditText) mContentView.findViewById(R.id.et_input);
        mTextNumTv = (TextView) mContentView.findViewById(R.id.text_num_tv);
        mSendTv = (AlphaTextView) mContentView.findViewById(R.id.tv_send);

    }

}
