/*
 * Pushes the replay player's playing state to the hands, message and crop buttons. The constructor
 * registers with StuPlayerStatusHelper and applies an assumed playing state. Each callback then
 * updates the buttons, broadcasts the head-bar message, and runs the refresh runnable. clearAll
 * removes the listener.
 */
package com.xh.hoverbtnstu.rule.online;

import android.util.Log;

import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.common.util.ContextMessage;
import com.xh.hoverbtnstu.BtnLayout;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.hoverbtnstu.view.btn.MessageBtnView;

/**
 * 回放状态 规则
 */
public class PlayStatusOnlineRule {

    private static final String TAG = "PlayStatusOnlineRule";

    private HandsBtnView mHandsBtnView;
    private MessageBtnView mMessageBtnView;
    private CropBtnView mCropBtnView;
    private Runnable mRefreshRunnable;
    /**
     * Starts as true, so the buttons are in playing mode until the first status callback.
     */
    private boolean mIsPlaying = true;
    private BtnLayout mBtnLayout;

    public PlayStatusOnlineRule(CropBtnView mCropBtnView, HandsBtnView mHandsBtnView, MessageBtnView mMessageBtnView, Runnable runnable) {
        this.mCropBtnView = mCropBtnView;
        this.mHandsBtnView = mHandsBtnView;
        this.mMessageBtnView = mMessageBtnView;
        this.mRefreshRunnable = runnable;
        initListener();
        initView();
    }



    public void clearAll() {
        StuPlayerStatusHelper.getInstance().removePlayStatusListener(mOnPlayStatusListener);
    }


    private void initListener() {
        StuPlayerStatusHelper.getInstance().addPlayStatusListener(mOnPlayStatusListener);
    }

    private void initView() {
        setPlayStatus(mIsPlaying);
    }


    private void setPlayStatus(boolean isPlaying) {
        this.mIsPlaying = isPlaying;
        mHandsBtnView.setPlaying(isPlaying);
        mMessageBtnView.setPlaying(isPlaying);
        mCropBtnView.setPlaying(isPlaying);
    }

    /**
     * Each callback sets the button state first, then broadcasts, then refreshes, so the refresh
     * sees the new button flags.
     */
    private StuPlayerStatusHelper.OnPlayStatusListener mOnPlayStatusListener = isPlaying -> {
        Log.d(TAG, "onStatus: isPlaying: " + isPlaying);
        setPlayStatus(isPlaying);
        // The payload is the inverse of the state: a stop (isPlaying false) sends true, and a
        // resume sends false.
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", !isPlaying);

        if (mRefreshRunnable != null) {
            mRefreshRunnable.run();
        }
    };

}
