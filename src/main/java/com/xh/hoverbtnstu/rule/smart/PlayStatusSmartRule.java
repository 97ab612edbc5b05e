/*
 * Mirrors the player's playing state and the link-class setting onto the hands button. The
 * constructor registers with StuPlayerStatusHelper and then applies playing=true and the current
 * link-class config before any event arrives. Each status event updates both, broadcasts whether
 * the sync head bar should show, and runs the refresh callback. setLinkClass sets the assistant
 * flag directly. clearAll removes the listener.
 */
package com.xh.hoverbtnstu.rule.smart;

import android.util.Log;

import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.hoverbtnstu.BtnLayout;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;

public class PlayStatusSmartRule {

    private static final String TAG = "PlayStatusSmartRule";

    private HandsBtnView mHandsBtnView;
    private BtnLayout mBtnLayout;

    /**
     * Starts true, so the button is in the playing state until the first event.
     */
    private boolean mIsPlaying = true;

    private Runnable mRefreshRunnable;

    public PlayStatusSmartRule(HandsBtnView handsBtnView, Runnable runnable) {
        mHandsBtnView = handsBtnView;
        mRefreshRunnable = runnable;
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
        setIsAssistant();
    }

    private StuPlayerStatusHelper.OnPlayStatusListener mOnPlayStatusListener = new StuPlayerStatusHelper.OnPlayStatusListener() {
        @Override
        public void onStatus(boolean isPlaying) {
            Log.d(TAG, "onStatus: isPlaying: " + isPlaying);
            setPlayStatus(isPlaying);
            setIsAssistant();

            // Sends the inverse of isPlaying: when playback stops the bar is shown, and while
            // playing it is hidden.
            ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", !isPlaying);

            // Runs last so the refresh sees the updated button state.
            if (mRefreshRunnable != null) mRefreshRunnable.run();
        }
    };

    private void setIsAssistant() {
        // Reads the global config each time, so an event replaces any value set earlier through
        // setLinkClass with the config value.
        boolean isLinkClass = StudentClassRoomConfig.getInstance().isLinkClass();
        HLog.d(TAG, "是否为联课：linkClass: " + isLinkClass);
        mHandsBtnView.setAssistant(isLinkClass);
    }

    private void setPlayStatus(boolean isPlaying) {
        mIsPlaying = isPlaying;
        mHandsBtnView.setPlaying(isPlaying);
    }

    public void setLinkClass(boolean isLinkClass) {
        mHandsBtnView.setAssistant(isLinkClass);
    }
}
