/*
 * Full-screen dialog that asks a student to rate their own answer with one of three levels, or to
 * skip. When opened as a timed prompt, it hides the skip button and starts a six-second countdown.
 * It also blocks outside taps and back presses, and when the countdown ends the registered
 * ClickObserver hears that no feedback was given. The flags read from the arguments in
 * onCreateView are passed back with every observer call, and each button click dismisses the
 * dialog.
 */
package com.xh.simple.stu.weiget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.iwgang.countdownview.CountdownView;

import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.widget.CommonDialogFragment;
import com.xh.simple_module.R;

public class SelfAppraiseDialog extends CommonDialogFragment implements View.OnClickListener {


    /**
     * Optional; when it is null, clicks and countdown expiry only close the dialog, or, for
     * expiry, do nothing at all.
     */
    private ClickObserver mClickObserver;
    private CommonShapeButton mBtnSelfAppraiseItem1;
    private CommonShapeButton mBtnSelfAppraiseItem2;
    private CommonShapeButton mBtnSelfAppraiseItem3;
    private CommonShapeButton mBtnSelfAppraiseItem4;
    //是否是第一次进入PK
    private boolean mIsJustNowIn;
    //是否是时间到自己点击的按钮
    private boolean mTimerIsShow;
    private CountdownView mCountdownView;

    public SelfAppraiseDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the full-screen setting is in place when the base class
        // creates the dialog.
        setFullScreen();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flags are read before the views are set up because setTimerVisibility below depends
        // on mTimerIsShow.
        if (getArguments() != null) {
            mTimerIsShow = getArguments().getBoolean("timer_is_show");
            mIsJustNowIn = getArguments().getBoolean("is_just_now_in");
        }
        View view = inflater.inflate(R.layout.layout_self_appraise_dialog, container, false);
        mBtnSelfAppraiseItem1 = view.findViewById(R.id.btn_self_appraise_item1);
        mBtnSelfAppraiseItem2 = view.findViewById(R.id.btn_self_appraise_item2);
        mBtnSelfAppraiseItem3 = view.findViewById(R.id.btn_self_appraise_item3);
        mBtnSelfAppraiseItem4 = view.findViewById(R.id.btn_self_appraise_item4);
        mCountdownView = view.findViewById(R.id.count_down_view_self_comment);

        // The tags carry the appraise level handed to the observer: first button 3, second 2,
        // third 1. The fourth button has no tag because it cancels.
        mBtnSelfAppraiseItem1.setTag(3);
        mBtnSelfAppraiseItem2.setTag(2);
        mBtnSelfAppraiseItem3.setTag(1);

        mBtnSelfAppraiseItem1.setOnClickListener(this);
        mBtnSelfAppraiseItem2.setOnClickListener(this);
        mBtnSelfAppraiseItem3.setOnClickListener(this);
        mBtnSelfAppraiseItem4.setOnClickListener(this);

        setTimerVisibility();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window dialogWindow = getDialog().getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置弹窗宽度
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Only the width is forced to the dp_320 dimension; the height already set on the
            // window is kept.
            lp.width = (int) getResources().getDimension(R.dimen.dp_320);
            dialogWindow.setLayout(lp.width, lp.height);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_self_appraise_item1
                || id == R.id.btn_self_appraise_item2
                || id == R.id.btn_self_appraise_item3) {
            if (mClickObserver != null) {
                mClickObserver.onConfirmClick(mIsJustNowIn, mTimerIsShow, (Integer) view.getTag());
            }
        } else if (id == R.id.btn_self_appraise_item4) {
            if (mClickObserver != null) {
                mClickObserver.onCancelClick(mIsJustNowIn);
            }
        }
        // Every click closes the dialog, whether or not an observer is registered.
        dismissAllowingStateLoss();
    }

    /**
     * Timed mode shows the countdown, hides the skip button and makes the dialog non-cancelable;
     * untimed mode does the reverse. Any exception, such as views or the dialog not existing yet,
     * is caught and printed, leaving only the flag changed.
     */
    private void setTimerVisibility() {
        try {
            //是否时间到弹窗
            if (mTimerIsShow) {
                mCountdownView.setVisibility(View.VISIBLE);
                mBtnSelfAppraiseItem4.setVisibility(View.GONE);
                //开始倒计时准备
                mCountdownView.start(6000);
                //监听结束事件
                mCountdownView.setOnCountdownEndListener(cv -> {
                    if (mClickObserver != null) {
                        mClickObserver.onUnFeedBackClick(mIsJustNowIn, mTimerIsShow);
                        dismissAllowingStateLoss();
                    }
                });
            } else {
                mCountdownView.setVisibility(View.GONE);
                mBtnSelfAppraiseItem4.setVisibility(View.VISIBLE);
            }
            //点击外部和返回事件拦截
            getDialog().setCanceledOnTouchOutside(!mTimerIsShow);
            setCancelable(!mTimerIsShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerClickObserver(ClickObserver observer) {
        mClickObserver = observer;
    }

    /**
     * Lets callers switch modes on an existing dialog and applies the change to the views at once.
     */
    public void setTimerIsShow(boolean timerIsShow) {
        mTimerIsShow = timerIsShow;
        setTimerVisibility();
    }

    public boolean isTimerIsShow() {
        return mTimerIsShow;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the countdown prevents its end listener from firing after the dialog is gone.
        if (mCountdownView != null) {
            mCountdownView.stop();
        }
    }

    /**
     * The three outcomes: a chosen level, an explicit skip, or the countdown running out with no
     * choice.
     */
    public interface ClickObserver {

        void onConfirmClick(boolean isJustNowIn, boolean isTimerShow, int appraiseLevel);

        void onCancelClick(boolean isJustNowIn);

        void onUnFeedBackClick(boolean isJustNowIn, boolean isTimerShow);

    }
}
