/*
 * Pushes the video play state reported by StuPlayerStatusHelper to six hover views. On each change
 * the listener updates all six views, broadcasts the opposite flag under
 * SHOW_OR_HIDE_SYN_HEAD_BAR, then requests a refresh through the callback. The rule assumes
 * playing until the first report. The listener is added in the constructor and removed by
 * clearAll.
 */
package com.xh.hoverbtnstu.rule.percent;

import android.util.Log;

import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.common.util.ContextMessage;
import com.xh.hoverbtnstu.BtnLayout;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.hoverbtnstu.view.btn.DoubtBtnView;
import com.xh.hoverbtnstu.view.btn.EmojiBtnView;
import com.xh.hoverbtnstu.view.btn.HappyBtnView;
import com.xh.hoverbtnstu.view.btn.MessageBtnView;
import com.xh.hoverbtnstu.view.btn.SplitView;

public class PlayStatusPercentRule {

    private static final String TAG = "PlayStatusRule";

    private BtnLayout mBtnLayout;
    private CropBtnView mCropBtnView;
    private DoubtBtnView mDoubtBtnView;
    private HappyBtnView mHappyBtnView;
    private EmojiBtnView mEmojiBtnView;
    private MessageBtnView mMessageBtnView;
    private SplitView mSplitView;
    private Runnable mRefreshRunnable;

    //是否正在播放视频
    private boolean mIsPlaying = true;

    private StuPlayerStatusHelper.OnPlayStatusListener mOnPlayStatusListener = isPlaying -> {
        Log.d(TAG, "onStatus: isPlaying: " + isPlaying);
        setPlayStatus(isPlaying);
        // Sends the inverse of isPlaying: true when playback stops, false while it plays.
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", !isPlaying);
        // The refresh is requested only after the views and the broadcast are updated.
        if (mRefreshRunnable != null) {
            mRefreshRunnable.run();
        }
    };

    public PlayStatusPercentRule(CropBtnView cropBtnView, DoubtBtnView doubtBtnView, HappyBtnView happyBtnView,
                                 EmojiBtnView emojiBtnView, MessageBtnView messageBtnView, SplitView splitView, Runnable refreshRunnable) {
        mCropBtnView = cropBtnView;
        mDoubtBtnView = doubtBtnView;
        mHappyBtnView = happyBtnView;
        mEmojiBtnView = emojiBtnView;
        mMessageBtnView = messageBtnView;
        mSplitView = splitView;
        mRefreshRunnable = refreshRunnable;
        // Registration comes first, then initView applies the default playing state to every view.
        initListener();
        initView();
    }

    public void clearAll() {
        // Unregisters the listener, so later play changes no longer reach the views.
        StuPlayerStatusHelper.getInstance().removePlayStatusListener(mOnPlayStatusListener);
    }

    private void initListener() {
        StuPlayerStatusHelper.getInstance().addPlayStatusListener(mOnPlayStatusListener);
    }

    private void initView() {
        setPlayStatus(mIsPlaying);
    }

    /**
     * 设置播放状态
     */
    private void setPlayStatus(boolean isPlaying) {
        // Stores the latest state and applies it to each of the six views.
        mIsPlaying = isPlaying;
        mCropBtnView.setPlaying(isPlaying);
        mDoubtBtnView.setPlaying(isPlaying);
        mHappyBtnView.setPlaying(isPlaying);
        mMessageBtnView.setPlaying(isPlaying);
        mSplitView.setPlaying(isPlaying);
        mEmojiBtnView.setPlaying(isPlaying);
    }


}
