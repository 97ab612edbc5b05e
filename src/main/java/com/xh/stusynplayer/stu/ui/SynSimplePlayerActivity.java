/*
 * Student player screen in its simple mode. Message-bus events set the play state, jump to a
 * progress point, or lock and unlock the controls. Local toggle, speed and seek actions run the
 * base behaviour first and then report to the teacher side through the presenter. The controls
 * start read-only until unlockLayout restores the pause button and touch on the seek bar.
 */
package com.xh.stusynplayer.stu.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.xh.business_module.synchronous.synplayer.bean.SpeedBean;
import com.xh.common.util.GsonUtil;
import com.xh.stusynplayer.stu.presenter.ISynSimplePlayerPresenter;
import com.xh.stusynplayer.stu.presenter.ISynStuPlayerPresenter;
import com.xh.stusynplayer.stu.presenter.SynSimplePlayerPresenter;
import com.xh.stusynplayer_module.R;

public class SynSimplePlayerActivity extends SynStuPlayerActivity {
    @Override
    protected ISynStuPlayerPresenter getPresenter() {
        // The casts in togglePauseOrResume, setSeed and onStopTrackingTouch rely on this presenter
        // being an ISynSimplePlayerPresenter.
        return new SynSimplePlayerPresenter(this);
    }

    @Override
    public void onMsgEvent(String tag, Object event) {
        // The base handler sees every event first, and the tags below only add to it. Each payload
        // is cast to String, and a bean that comes back null is skipped.
        super.onMsgEvent(tag, event);
        if ("action_code_big_screen_play_state".equals(tag)) {
            String objStr1 = (String) event;
            SpeedBean speedBean = GsonUtil.fromJson(SpeedBean.class, objStr1);
            if (speedBean != null) {
                setPlay(speedBean.isPlay());
            }
        } else if ("action_code_big_screen_play_progress".equals(tag)) {
            String objStr2 = (String) event;
            SpeedBean speedBean2 = GsonUtil.fromJson(SpeedBean.class, objStr2);
            if (speedBean2 != null) {
                int progress = speedBean2.getProgress();
                // Moves the player to the received position and updates the progress display. It
                // then reapplies the current playing flag, so a video that was playing resumes
                // after the jump.
                mPlayerController.pausePlayer(progress);
                updatePlayerProgress(progress);
                setPlay(playing);
            }
        } else if ("action_syn_lock".equals(tag)) {
            String lock = (String) event;
            if (TextUtils.isEmpty(lock)) {
                return;
            }

            // Only the first character decides: "0" unlocks, and any other first character, such
            // as "1", locks. An empty string changes nothing.
            if (lock.charAt(0) == '0') {
                onUnLock();
            } else {
                onLock();
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        initSimpleAppLayout();
    }

    @Override
    protected void initSimpleAppLayout() {
        mProgressLl.setVisibility(View.VISIBLE);
        mPauseOrStartIv.setVisibility(View.GONE);
        mSeekBar.setCanTouch(false);
        mSeekBar.setThumb(getResources().getDrawable(R.drawable.player_tea_seekbar_thumb_no_bg));
    }

    @Override
    protected void unlockLayout() {
        mPauseOrStartIv.setVisibility(View.VISIBLE);
        mSeekBar.setCanTouch(true);
        mSeekBar.setThumb(getResources().getDrawable(R.drawable.player_tea_seekbar_thumb_bg));
    }

    @Override
    protected void togglePauseOrResume() {
        // Super runs first, so playing already holds the toggled state when it is sent.
        super.togglePauseOrResume();
        ((ISynSimplePlayerPresenter) mPresenter).sendStateToPad(playing);
    }

    @Override
    protected void setSeed(int position, int playDuration, int speed, int speed1, float speedVal) {
        super.setSeed(position, playDuration, speed, speed1, speedVal);
        ((ISynSimplePlayerPresenter) mPresenter).sendSpeedToPad(speedVal);
    }

    private void setPlay(boolean isPlaying) {
        this.playing = isPlaying;
        if (isPlaying) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }

    @Override
    public void setSpeed(float speed) {
        // Index 0 of colors marks the selected rate and index 1 the others. Because 1.0, 1.25, 1.5
        // and 2.0 are exact in float, a speed of 1.25f gives colors[0] only to mRateTwoTv. A speed
        // that matches none leaves all four at colors[1].
        mRateOneTv.setTextColor(getResources().getColor(colors[speed == (float) 1.0 ? 0 : 1]));
        mRateTwoTv.setTextColor(getResources().getColor(colors[speed == (float) 1.25 ? 0 : 1]));
        mRateThreeTv.setTextColor(getResources().getColor(colors[speed == (float) 1.5 ? 0 : 1]));
        mRateFourTv.setTextColor(getResources().getColor(colors[speed == (float) 2.0 ? 0 : 1]));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final position is reported only when a drag ends, not on each move.
        super.onStopTrackingTouch(seekBar);
        ((ISynSimplePlayerPresenter) mPresenter).sendProgressToPad(seekBar.getProgress());
    }
}
