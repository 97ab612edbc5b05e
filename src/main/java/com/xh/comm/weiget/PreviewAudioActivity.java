/*
 * Plays one audio clip passed in through the launching Intent, with play/pause, a draggable
 * progress bar, elapsed and total time labels, and four speed buttons. initView reads the extras
 * and binds the views, then creates an AudioPlayerManager with this activity as its callback, so
 * player progress arrives in onProgressChange and the end of the clip in
 * onCourseAudioPlayCompleted. currentPreviewTime and isPreviewing are shared by the button, drag,
 * lifecycle and callback paths: stopPreview saves the player position before pausing, and
 * startPreview seeks back to it. In certain classroom modes the back icon and back key are
 * disabled, and message events can pause playback or close screens.
 */
package com.xh.comm.weiget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.comm.AudioPlayerManager;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ViewHandler;
import com.xh.player.audio.IPlayerManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.activity.FrameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @aboutContent:音频预览
 * @className:PreviewAudioActivity
 */
public class PreviewAudioActivity extends FrameActivity
        implements View.OnClickListener, IPlayerManager.PlayProgressCallBack {
    private final String TAG = "PreviewAudioActivity";
    private String mTaskId;
    private CommonSeekBar mAudioProgressBar;
    /**
     * Playback position in the units used by the progress bar and the player's seekToProgress and
     * getCurrentPosition; completion resets it to 0 so the next start plays from the beginning.
     */
    private int currentPreviewTime;
    /**
     * Comes from the "AudioTime" extra; if that extra is missing it stays 0 until the first
     * startPreview reads the duration from the player.
     */
    private int mAudioTime;
    private TextView mTvPreviewTime;
    private TextView mTvTotalTime;
    private ImageView mBtnPreviewRelevanceAudio;
    /**
     * True from startPreview until stopPreview or completion; it decides whether the main button
     * starts or pauses, and whether a drag resumes playback.
     */
    private boolean isPreviewing;
    private TextView mTvTitle;
    private Drawable mDrawablePause;
    private Drawable mDrawablePreview;
    private ImageView mBackTv;
    private AudioPlayerManager mAudioTrackPlayerManager;
    private String mAudioPath;
    private String mTaskMemo;
    private boolean canNotBack;
    private List<TextView> mPlaySpeedBtnList;
    /**
     * Matched to mSpeedFloatArray by index: findView tags button i with speed i, so the third id
     * selects 1.5f.
     */
    private int[] mPlaySpeedBtnIds = new int[]{
            R.id.tv_play_speed_one, R.id.tv_play_speed_two, R.id.tv_play_speed_three, R.id.tv_play_speed_four
    };

    private float[] mSpeedFloatArray = new float[] {
            1f, 1.25f, 1.5f, 2f
    };
    private float mCurrentSpeed;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_preview_relevance_audio_dialog;
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        if (null != intent) {
            mTaskMemo = intent.getStringExtra("taskMemo");
            mAudioPath = intent.getStringExtra("AudioPath");
            mAudioTime = intent.getIntExtra("AudioTime", 0);
            mTaskId = intent.getStringExtra("taskId");
        }
        // findView must run first because setImageViewDrawable, setListener and the progress calls
        // below use the views it binds.
        findView();
        setImageViewDrawable();
        setListener();
        setPreviewProgress(0, mAudioTime);
        mAudioProgressBar.setMax(mAudioTime);
        mAudioTrackPlayerManager = new AudioPlayerManager();
        mAudioTrackPlayerManager.setCallBack(this);
        mAudioTrackPlayerManager.initMediaPlayer(mAudioPath);

        // Runs after the player exists, so the 1x speed reaches the player and the first speed
        // button is shown as selected.
        setPlaySpeed(mSpeedFloatArray[0]);
        mAudioProgressBar.setCanTouch(true);
        // currentPreviewTime is still 0 here, so this fires only when the max is 0, i.e. no
        // AudioTime extra; the screen then starts in the finished 00 of 00 state.
        if (currentPreviewTime == mAudioProgressBar.getMax()) {
            onCourseAudioPlayCompleted();
        }
    }

    private void setListener() {
        mBtnPreviewRelevanceAudio.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        //拖动进度条
        mAudioProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Kept because stopPreview clears isPreviewing, so the state at the start of the drag
            // would otherwise be lost.
            private boolean resumeAfterDrag;

            //开始拉动进度条：停止播放
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                resumeAfterDrag = isPreviewing;
                stopPreview();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                currentPreviewTime = seekBar.getProgress();
                // Dropping the thumb at the very end counts as completion rather than a seek: with
                // max 120 and progress 120 the labels show 120 of 120 and the position resets to
                // 0.
                if (currentPreviewTime == seekBar.getMax()) {
                    stopPreview();
                    onCourseAudioPlayCompleted();
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    return;
                }
                if (resumeAfterDrag) {
                    startPreview();
                } else {
                    mAudioTrackPlayerManager.pauseMediaPlayer();
                    mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
                    mTvPreviewTime.setText(getTimeString(currentPreviewTime));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    private void startPreview() {
        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePause);
        // A saved position beyond the player's duration, e.g. 130 with duration 120, restarts from
        // 0.
        currentPreviewTime = currentPreviewTime > mAudioTrackPlayerManager.getDuration() ? 0 : currentPreviewTime;
        mAudioTrackPlayerManager.seekToProgress(currentPreviewTime);
        mAudioTrackPlayerManager.startMediaPlayer();
        // Fallback for a missing duration extra: the bar max and total label are taken from the
        // player on the first play.
        if (mAudioTime == 0) {
            mAudioTime = mAudioTrackPlayerManager.getDuration();
            mAudioProgressBar.setMax(mAudioTime);
            setPreviewProgress(0, mAudioTime);
        }
        isPreviewing = true;
    }

    private void setPlaySpeed(float speed) {
        mCurrentSpeed = speed;

        if (mPlaySpeedBtnList != null) {
            for (TextView btn : mPlaySpeedBtnList) {
                // The tag is the Float set in findView; exact float equality holds because both
                // sides come from mSpeedFloatArray.
                btn.setSelected(speed == (Float) btn.getTag(R.id.tag_play_audio_speed));
            }
        }

        // Skips the player call while no player has been created yet.
        if (mAudioTrackPlayerManager != null) {
            mAudioTrackPlayerManager.setSpeed(speed);
        }
    }


    private void setImageViewDrawable() {
        mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_pause_relevance_audio_1);
        mDrawablePreview = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_preview_relevance_audio_1);
        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
    }

    private void setPreviewProgress(int currentPosition, int totalTime) {
        mTvPreviewTime.setText(getTimeString(currentPosition));
        mTvTotalTime.setText(getTimeString(totalTime));
    }

    private String getTimeString(int currentPosition) {
        return DateUtils.second2Time(currentPosition);
    }

    private void findView() {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        // Back is blocked only when in class and the config reports one of the two modes; in that
        // case a feedback message is also sent and the back icon is hidden.
        canNotBack = UpClassStateHelper.isUpClass() && (studentClassRoomConfig.isFormalToOne() || studentClassRoomConfig.isAutoClass());
        if (canNotBack) {
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null);
        }

        mTvTitle = findViewById(R.id.tv_text_preview_audio);
        mBtnPreviewRelevanceAudio = findViewById(R.id.btn_preview_relevance_audio);
        mTvPreviewTime = findViewById(R.id.tv_preview_time_preview_relevance_audio);
        mTvTotalTime = findViewById(R.id.tv_total_time_preview_relevance_audio);
        mBackTv = findViewById(R.id.preview_audio_back_iv);
        mBackTv.setVisibility(canNotBack ? View.GONE : View.VISIBLE);
        mAudioProgressBar = findViewById(R.id.progressBar_preview_relevance_audio);

        // Reuses the list if findView runs again, so the buttons are not added twice.
        if (mPlaySpeedBtnList == null) {
            mPlaySpeedBtnList = new ArrayList<>();
        } else {
            mPlaySpeedBtnList.clear();
        }

        // Relies on mPlaySpeedBtnIds and mSpeedFloatArray having the same length.
        for (int i = 0; i < mPlaySpeedBtnIds.length; i++) {
            TextView speedBtn = findViewById(mPlaySpeedBtnIds[i]);
            speedBtn.setTag(R.id.tag_play_audio_speed, mSpeedFloatArray[i]);
            speedBtn.setOnClickListener(this);
            mPlaySpeedBtnList.add(speedBtn);
        }

        mTvTitle.setText(mTaskMemo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position and pauses, so playback stops when the activity leaves the foreground
        // and a later start resumes from the same spot.
        stopPreview();
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while canNotBack is true.
        if (getOnCancelEnable()) {
            return;
        }
        super.onBackPressed();
    }

    protected boolean getOnCancelEnable() {
        return canNotBack;
    }

    private void stopPreview() {
        // Read before pausing so that startPreview can seek back to exactly this point.
        currentPreviewTime = mAudioTrackPlayerManager.getCurrentPosition();
        mAudioTrackPlayerManager.pauseMediaPlayer();
        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
        isPreviewing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        if (mAudioTrackPlayerManager != null) {
            mAudioTrackPlayerManager.pauseMediaPlayer();
            mAudioTrackPlayerManager.seekToProgress(0);
        }
        // Resets the labels, progress and flags to the start state.
        mTvPreviewTime.setText(getTimeString(0));
        mTvTotalTime.setText(getTimeString(0));
        currentPreviewTime = 0;
        mAudioProgressBar.setProgress(0);
        isPreviewing = false;
    }

    public void releaseResources() {
        // Pauses only if playing, then stops and releases the player; canNotBack is cleared as
        // well.
        if (isPreviewing) {
            mAudioTrackPlayerManager.pauseMediaPlayer();
        }
        mAudioTrackPlayerManager.stop();
        mAudioTrackPlayerManager.releaseMediaPlayer();
        isPreviewing = false;
        canNotBack = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_preview_relevance_audio) {
            // The same button toggles between starting and pausing, based on isPreviewing.
            if (!isPreviewing) {
                startPreview();
            } else {
                stopPreview();
            }
        } else if (id == R.id.preview_audio_back_iv) {
            // Matches the hidden icon: the click does nothing while back is blocked.
            if (!canNotBack) {
                finish();
            }
        } else if (id == R.id.tv_play_speed_one) {
            // Tapping the speed that is already active does nothing, so the speed is not applied
            // again.
            if (mCurrentSpeed != mSpeedFloatArray[0]) {
                setPlaySpeed(mSpeedFloatArray[0]);
            }
        } else if (id == R.id.tv_play_speed_two) {
            if (mCurrentSpeed != mSpeedFloatArray[1]) {
                setPlaySpeed(mSpeedFloatArray[1]);
            }
        } else if (id == R.id.tv_play_speed_three) {
            if (mCurrentSpeed != mSpeedFloatArray[2]) {
                setPlaySpeed(mSpeedFloatArray[2]);
            }
        } else if (id == R.id.tv_play_speed_four) {
            if (mCurrentSpeed != mSpeedFloatArray[3]) {
                setPlaySpeed(mSpeedFloatArray[3]);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onProgressChange(int currentPosition) {
        currentPreviewTime = currentPosition;
        // Each tick from the player moves the bar and the stored position.
        LogUtils.e("cb", "当前播放进度是：" + currentPosition);
        mAudioProgressBar.setProgress(currentPosition);
        if (mTvPreviewTime != null) {
            // The label is set through post on the view's UI thread, and only while playing, so a
            // late tick after a pause does not overwrite the label set by a drag.
            mTvPreviewTime.post(() -> {
                if (isPreviewing) {
                    mTvPreviewTime.setText(getTimeString(currentPreviewTime));
                }
            });
        }
    }

    @Override
    public void onCourseAudioPlayCompleted() {
        HLog.d(TAG, "onPreviewComplete: 播放完成");

        // Runs on the main thread because it updates views; it shows the full time on both labels
        // and resets the position so the next play starts at 0.
        ViewHandler.runOnMain(() -> {
            setPreviewProgress(mAudioTime, mAudioTime);
            mAudioProgressBar.setProgress(mAudioTime);
            mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
            isPreviewing = false;
            currentPreviewTime = 0;
        });
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        super.onMsgEvent(action, obj);
        // An external stop event pauses and saves the position the same way the pause button does.
        if ("action_stu_stop_audio_preview".equals(action)) {
            stopPreview();
        }
        if ("prepare_tool_class_syn".equals(action)) {
            String tempTaskId = ((PrePareToolAction.PrePareToolTaskModule) obj).getTaskId();
            HLog.e(TAG, "任务跳转了啊，finish吧___tempTaskId:" + tempTaskId + "__mTaskId:" + mTaskId);
            // Runs only when the event names a different, non-null task id than the one this
            // screen was opened with; it then calls finishOnlyDeskTopActivity.
            if (tempTaskId != null && !mTaskId.equals(tempTaskId)) {
                AppManager.getAppManager().finishOnlyDeskTopActivity(true);
            }
        }
    }
}
