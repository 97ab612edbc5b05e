/*
 * Plays back a recorded audio clip and keeps a seek bar, two time labels, a play/pause icon and
 * four speed buttons in step with the presenter's audio track player manager. initView reads the
 * task, path, duration, start position, speed and play flag from the intent's "bundle" extra,
 * registers this activity as the player callback and initialises the player, so it must run before
 * the other methods. currentPreviewTime is the shared position: player progress, seek-bar
 * releases, sync messages and stops write it, and startPlay seeks to it. Socket sync messages for
 * the same task id carry command 2 (start), 3 (stop) or 4 (speed), and teacher clients skip the
 * overridable hooks.
 */
package com.xh.record_sound.ui.impl.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.comm.weiget.CommonSeekBar;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ViewHandler;
import com.xh.player.audio.IPlayerManager;
import com.xh.record_sound.R;
import com.xh.record_sound.presenter.impl.RecordSoundPresenter;
import com.xh.record_sound.ui.IRecordSoundView;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音Activity基类
 */
public abstract class BaseRecordSoundActivity<V extends IRecordSoundView, T extends RecordSoundPresenter<V>> extends BaseActivity<V, T>
        implements IPlayerManager.PlayProgressCallBack, View.OnClickListener {
    private static final String TAG = "BaseRecordSoundActivity";
    /**
     * Paired by index with mSpeedFloatArray; findViews reads both with one counter, so the two
     * arrays must have the same length.
     */
    private int[] mPlaySpeedBtnIds = new int[]{R.id.tv_play_speed_one, R.id.tv_play_speed_two,
            R.id.tv_play_speed_three, R.id.tv_play_speed_four};
    /**
     * These values become button tags that setViewPlaySpeed compares with ==, so a speed only
     * selects a button if it is exactly one of these floats.
     */
    private float[] mSpeedFloatArray = new float[]{1f, 1.25f, 1.5f, 2f};
    protected ImageView mBtnPreviewRelevanceAudio;
    protected CommonSeekBar mAudioProgressBar;
    protected ConstraintLayout rootView;
    protected TextView mTvPreviewTime;
    protected TextView mTvTotalTime;
    private Drawable mDrawablePause;// 暂停图标
    private Drawable mDrawablePreview;// 播放图标
    /**
     * Same unit as player positions, because it becomes the seek bar max; if the bundle gives 0,
     * startPlay takes the player's duration instead.
     */
    protected int mAudioTime;// 录音总时长
    protected boolean isPreviewing;
    protected SynHeadBar synHeadBar;
    protected String mTaskId;
    protected int currentPreviewTime;//同步记录，当前播放到的位置
    protected float mCurrentSpeed = 1f;//当前倍速
    protected int mTaskType;//作业类型
    protected boolean hasInit = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground; going through stopPreview
        // lets subclass overrides run.
        stopPreview();
    }

    protected void stopPreview() {
        stopPlay();
    }

    protected void stopPlay() {
        // The position is read before pausing, so the next startPlay resumes from here.
        currentPreviewTime = presenter.getAudioTrackPlayerManager().getCurrentPosition();
        presenter.pausePlayer();
        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
        isPreviewing = false;
    }

    /**
     * Command 3 is the stop command that onMsgEvent handles; build this after stopPlay so it
     * carries the captured position.
     */
    protected RecordSoundSyncBean getStopPlaySyncBean() {
        RecordSoundSyncBean bean = new RecordSoundSyncBean();
        bean.setTaskId(mTaskId);
        bean.setCurrentProgress(currentPreviewTime);
        bean.setCommand(3);
        return bean;
    }


    /**
     * Only resets the icon and time label; the player and isPreviewing are left as they are.
     */
    protected void stopPreviewNoSetProgress() {
        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
        mTvPreviewTime.setText(presenter.getTimeString(currentPreviewTime));
    }

    /**
     * 设置预览播放显示的时间
     *
     * @param currentTime 录音当前时间
     * @param totalTime   当前录音总时长
     */
    private void setPreviewProgress(int currentTime, int totalTime) {
        mTvPreviewTime.setText(presenter.getTimeString(currentTime));
        mTvTotalTime.setText(presenter.getTimeString(totalTime));
    }

    private TextView mTvTitle;
    protected String mAudioPath;
    protected String sourceId;//资源id


    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_syn_record_sound_dialog;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    protected String mTaskMemo;

    @Override
    public void initView() {
        hasInit = false;
        // A "bundle" extra is required: getBundleExtra returns null without it, and the next line
        // then throws.
        Bundle bundleExtra = getIntent().getBundleExtra("bundle");
        mTaskMemo = bundleExtra.getString("taskMemo");
        mAudioPath = bundleExtra.getString("AudioPath");
        mAudioTime = bundleExtra.getInt("AudioTime");
        mTaskId = bundleExtra.getString("taskId","");
        mTaskType = bundleExtra.getInt("taskType",0);
        // Only the flag is restored; initView starts no playback, but the flag decides the play
        // button toggle and what a seek-bar release does.
        isPreviewing = bundleExtra.getBoolean("isPlay",false);
        currentPreviewTime = bundleExtra.getInt("currentProgress",0);
        mCurrentSpeed = bundleExtra.getFloat("currentSpeed",1f);
        sourceId = bundleExtra.getString("sourceId","");
        presenter.setTaskId(mTaskId);
        findViews();
        setImageViewDrawable();//设置图标
        setListener();
        mTvTitle.setText(mTaskMemo);
        mTvTitle.setVisibility(View.INVISIBLE);
        //设置进度
        setPreviewProgress(0, mAudioTime);
        LogUtils.e("cb","最大播放进度是："+mAudioTime);
        mAudioProgressBar.setMax(mAudioTime);
        HLog.d(TAG, "initView: audioSourcePath" + mAudioPath);
        // The callback is registered before the player is initialised, so progress and completion
        // events from the start reach this activity.
        presenter.getAudioTrackPlayerManager().setCallBack(this);
        presenter.getAudioTrackPlayerManager().initMediaPlayer(mAudioPath);
        // Applied after initMediaPlayer so the player gets the restored speed, and the matching
        // speed button is shown as selected.
        setPlaySpeed(mCurrentSpeed);
        mAudioProgressBar.setProgress(currentPreviewTime);
    }


    private void findViews() {
        rootView = (ConstraintLayout) findViewById(R.id.root);
        mTvTitle = (TextView) findViewById(com.xh.business_module.R.id.tv_text_preview_audio);
        mBtnPreviewRelevanceAudio = (ImageView) findViewById(R.id.btn_preview_relevance_audio);
        mTvPreviewTime = (TextView) findViewById(R.id.tv_preview_time_preview_relevance_audio);
        mTvTotalTime = (TextView) findViewById(R.id.tv_total_time_preview_relevance_audio);
        mBackTv = (ImageView)findViewById(R.id.preview_audio_back_iv);
        mAudioProgressBar = (CommonSeekBar) findViewById(R.id.progressBar_preview_relevance_audio);
        synHeadBar=findViewById(R.id.synHeadBar);
        synHeadBar.getHandWritingTool().setVisibility(View.GONE);
        synHeadBar.setLocked(true);
        // If findViews runs again, the list is cleared rather than replaced, so buttons are not
        // added twice.
        if (mPlaySpeedBtnList == null) {
            mPlaySpeedBtnList = new ArrayList<>();
        }else {
            mPlaySpeedBtnList.clear();
        }
        for (int i=0;i<mPlaySpeedBtnIds.length;i++) {
            TextView textView = findViewById(mPlaySpeedBtnIds[i]);
            // Each button carries its speed as a tag, and setViewPlaySpeed reads that tag to mark
            // the selected button.
            textView.setTag(R.id.tag_play_audio_speed,mSpeedFloatArray[i]);
            textView.setOnClickListener(this);
            mPlaySpeedBtnList.add(textView);
        }
    }

    /**
     * 设置图标
     */
    private void setImageViewDrawable() {
        mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_pause_relevance_audio_1);
        mDrawablePreview = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_preview_relevance_audio_1);
        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mBtnPreviewRelevanceAudio.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        //设置播放位置改变监听
        mAudioProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clamped to the player's duration. Example: bar max 60000 from the bundle, player
                // duration 58000, release at 60000 gives 58000, which the next check treats as the
                // end.
                currentPreviewTime = Math.min(seekBar.getProgress(), presenter.getAudioTrackPlayerManager().getDuration());
                // Releasing at the end pauses the player and runs completion handling, which
                // resets the position to 0.
                if (currentPreviewTime == presenter.getAudioTrackPlayerManager().getDuration()) {
                    presenter.pausePlayer();
                    stopPreviewNoSetProgress();
                    onCourseAudioPlayCompleted();
                }else {
                    // Otherwise playback restarts from the new position if it was running; if not,
                    // only the label moves.
                    if (isPreviewing)
                        startPreview();
                    else
                        stopPreviewNoSetProgress();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }


    /**
     * 释放资源（音频播放器）
     */
    public void releaseResources() {
        // Order matters: pause, rewind, detach the callback, then release, so no progress events
        // arrive after release.
        if (presenter.getAudioTrackPlayerManager() != null) {
            presenter.getAudioTrackPlayerManager().pauseMediaPlayer();
            presenter.getAudioTrackPlayerManager().seekToProgress(0);
            presenter.getAudioTrackPlayerManager().setCallBack(null);
            presenter.getAudioTrackPlayerManager().releaseMediaPlayer();
            HLog.d(TAG, "同步音频释放资源");
        }
        // The UI reset runs even when there is no player manager.
        mTvPreviewTime.setText(presenter.getTimeString(0));
        mTvTotalTime.setText(presenter.getTimeString(0));
        currentPreviewTime = 0;
        mAudioProgressBar.setProgress(0);
        isPreviewing = false;
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The button toggles on isPreviewing; subclasses decide what start and stop do through the
        // abstract hooks.
        if (viewId == R.id.btn_preview_relevance_audio) {
            if (!isPreviewing) {
                startPreviewFromBtn();
            } else {
                stopPreviewFromBtn();
            }
        } else if (viewId == R.id.preview_audio_back_iv) {
            onBackPressed();
        } else if (viewId == R.id.tv_play_speed_one) {
            // Tapping the speed already in use does nothing, so the player speed is not set again.
            if (mCurrentSpeed != mSpeedFloatArray[0]){
                setPlaySpeed(mSpeedFloatArray[0]);
            }
        } else if (viewId == R.id.tv_play_speed_two) {
            if (mCurrentSpeed != mSpeedFloatArray[1]){
                setPlaySpeed(mSpeedFloatArray[1]);
            }
        } else if (viewId == R.id.tv_play_speed_three) {
            if (mCurrentSpeed != mSpeedFloatArray[2]){
                setPlaySpeed(mSpeedFloatArray[2]);
            }
        } else if (viewId == R.id.tv_play_speed_four) {
            if (mCurrentSpeed != mSpeedFloatArray[3]){
                setPlaySpeed(mSpeedFloatArray[3]);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected abstract void startPreviewFromBtn();

    protected abstract void stopPreviewFromBtn();

    protected void startPreview() {
        startPlay();
    }

    private void startPlay() {
        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePause);
        // The seek comes before start, so playback resumes at the last stop, seek or sync
        // position.
        presenter.getAudioTrackPlayerManager().seekToProgress(currentPreviewTime);
        presenter.startPlayer();
        LogUtils.e("cb","mAudioTime:"+mAudioTime);
        // Fallback when no duration came in the bundle: the player's duration sets the bar max and
        // the total label, and the current label goes back to 0.
        if (mAudioTime == 0){
            mAudioTime = presenter.getAudioTrackPlayerManager().getDuration();
            mAudioProgressBar.setMax(mAudioTime);
            setPreviewProgress(0, mAudioTime);
        }
        isPreviewing = true;
    }

    /**
     * Command 2 is the start command handled in onMsgEvent, and it carries the position to start
     * from.
     */
    protected RecordSoundSyncBean getStartPlaySyncBean() {
        RecordSoundSyncBean bean = new RecordSoundSyncBean();
        bean.setTaskId(mTaskId);
        bean.setCurrentProgress(currentPreviewTime);
        bean.setCommand(2);
        return bean;
    }

    @Override
    public void onMsgEvent(String msgEvent, Object data) {
        super.onMsgEvent(msgEvent, data);
        switch (msgEvent) {
            case "action_socket_record_sound_sync":
                RecordSoundSyncBean bean = (RecordSoundSyncBean) data;
                // Messages for another task are ignored; mTaskId defaults to "" in initView, so it
                // is not null here.
                boolean equals = mTaskId.equals(bean.getTaskId());
                if (!equals) {
                    return;
                }
                switch (bean.getCommand()) {
                    case 4:
                        // Teacher clients apply the speed through setViewPlaySpeed directly; other
                        // clients go through setPlaySpeed, which subclasses may override.
                        if (RoleJudgmentHelper.getInstance().isTeacherClient()){
                            setViewPlaySpeed(bean.getCurrentSpeed());
                        }else {
                            setPlaySpeed(bean.getCurrentSpeed());
                        }
                        break;
                    case 2:
                        // The received position is stored first, because startPlay and
                        // startPreview both seek to currentPreviewTime.
                        currentPreviewTime = bean.getCurrentProgress();
                        if (RoleJudgmentHelper.getInstance().isTeacherClient()){
                            // Teacher clients call startPlay directly and bypass any startPreview
                            // override.
                            startPlay();
                        }else {
                            startPreview();
                        }
                        break;
                    case 3:
                        currentPreviewTime = bean.getCurrentProgress();
                        // Seek and UI update happen before stopping; stopPlay then reads the
                        // position back from the player into currentPreviewTime.
                        presenter.getAudioTrackPlayerManager().seekToProgress(currentPreviewTime);
                        mTvPreviewTime.setText(presenter.getTimeString(currentPreviewTime));
                        mAudioProgressBar.setProgress(currentPreviewTime);
                        if (RoleJudgmentHelper.getInstance().isTeacherClient()){
                            stopPlay();
                        }else {
                            stopPreview();
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 学生端，本地修改，不进行同步
     */
    protected void setPlaySpeed(float speed) {
        setViewPlaySpeed(speed);
    }

    /**
     * Sets the field, marks as selected the button whose tag equals the speed, and passes the
     * speed to the player. Example: 1.25f selects the second button and clears the others.
     */
    protected void setViewPlaySpeed(float speed){
        mCurrentSpeed = speed;
        if (mPlaySpeedBtnList != null){
            for (TextView textView : mPlaySpeedBtnList) {
                // The tag is a boxed Float and unboxes here; a button with no tag would throw.
                textView.setSelected(mCurrentSpeed == (float)textView.getTag(R.id.tag_play_audio_speed));
            }
        }
        if (presenter.getAudioTrackPlayerManager() != null){
            presenter.getAudioTrackPlayerManager().setSpeed(mCurrentSpeed);
        }
    }

    /**
     * Command 4 is the speed command, and it carries only the speed, not a position.
     */
    protected RecordSoundSyncBean getSpeedSyncBean(float speed) {
        RecordSoundSyncBean bean = new RecordSoundSyncBean();
        bean.setTaskId(mTaskId);
        bean.setCurrentSpeed(speed);
        bean.setCommand(4);
        return bean;
    }

    private List<TextView> mPlaySpeedBtnList;
    private ImageView mBackTv;

    @Override
    public void onProgressChange(int progress) {
        // The bar is updated at once from the player callback; only the label update is posted to
        // the UI thread.
        currentPreviewTime = progress;
        mAudioProgressBar.setProgress(progress);
        // 在UI线程刷新当前播放时间
        if (mTvPreviewTime != null) {
            mTvPreviewTime.post(() -> {
                // Once isPreviewing is false, the label refresh is skipped, so a posted update
                // cannot overwrite the label after a stop or completion.
                if (isPreviewing) {
                    mTvPreviewTime.setText(presenter.getTimeString(currentPreviewTime));
                }
            });
        }
    }

    @Override
    public void onCourseAudioPlayCompleted() {
        HLog.d(TAG, "onPreviewComplete: 播放完成");
        ViewHandler.runOnMain(() -> {
            setPreviewProgress(mAudioTime, mAudioTime);
            mAudioProgressBar.setProgress(mAudioTime);
            mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
            isPreviewing = false;
            currentPreviewTime = 0;
        });
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void netWorkChange(boolean hasNetwork, int type) {
    }

}
