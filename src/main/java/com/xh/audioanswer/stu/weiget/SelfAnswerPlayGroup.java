/*
 * A student-side panel for a recorded voice answer, with two buttons: the hand button sends a play
 * request over the student channel, and the play button starts or pauses a local preview through
 * MediaPlayerManager. The class is also the player's PreviewObserver, so the progress, completion
 * and error callbacks come back here. isPreviewing and currentPreviewTime are kept in step across
 * the click handler, setAudioInfo and those callbacks. Each play-state change is passed on through
 * ISelfAnswerPlayObserver. setAudioInfo has to run before the play button is used, because only it
 * creates mMediaPlayerManager.
 */
package com.xh.audioanswer.stu.weiget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.audioanswer.comm.util.AudioUtil;
import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.manager.StudentChannelSendManager;
import com.xh.audioanswer_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.weiget.CommonSeekBar;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.tea.manager.MediaPlayerManager;

public class SelfAnswerPlayGroup extends ConstraintLayout implements View.OnClickListener, MediaPlayerManager.PreviewObserver {
    private static final String TAG = "AudioAnswerStudentPlayG";
    private ImageView mIvHandPlay, mIvPlayAudio;
    private Drawable mDrawableHand, mDrawableHanded, mDrawablePlay, mDrawablePause;
    private ISelfAnswerPlayObserver mSelfAnswerPlayObserver;
    private CommonSeekBar mProgress;
    private TextView mTvAudio, mTvTimeAudio, mTvStopAnswer;
    private ConstraintLayout mClPlayAudio, mClStopedAudio;
    private MediaPlayerManager mMediaPlayerManager;
    /**
     * Answer id sent with the hand-raise request; it holds whatever setAudioAnswerId last stored.
     */
    private String mAudioAnswerId;
    private boolean isPreviewing;//是否正在播放音频
    /**
     * Playback position in milliseconds saved on pause, so the next start resumes there; it is
     * reset to 0 on completion, error or new audio so that playback starts from the beginning.
     */
    private int currentPreviewTime;

    public SelfAnswerPlayGroup(Context context) {
        this(context, null);
    }

    public SelfAnswerPlayGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SelfAnswerPlayGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout, binds the views and wires only the hand and play buttons to onClick.
     * The four icons are created once here and then swapped, rather than reloaded on every state
     * change.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_audio_answer_student_play_group, this);
        mIvHandPlay = findViewById(R.id.iv_hand_audio_student_play_group);
        mClPlayAudio = findViewById(R.id.cl_play_audio_student_play_group);
        mIvPlayAudio = findViewById(R.id.iv_play_audio_student_play_group);
        mProgress = findViewById(R.id.progress_audio_student_play_group);
        mTvAudio = findViewById(R.id.tv_audio_student_play_group);
        mTvTimeAudio = findViewById(R.id.tv_time_audio_student_play_group);
        mClStopedAudio = findViewById(R.id.cl_stoped_audio_student_play_group);
        mTvStopAnswer = findViewById(R.id.tv_stoped_audio_student_play_group);
        mIvHandPlay.setOnClickListener(this);
        mIvPlayAudio.setOnClickListener(this);
        //初始化drawable
        mDrawableHand = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_student_hand);
        mDrawableHanded = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_student_handed);
        mDrawablePlay = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_student_play);
        mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_student_pause);
        mIvHandPlay.setImageDrawable(mDrawableHand);
        mIvPlayAudio.setImageDrawable(mDrawablePlay);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_hand_audio_student_play_group) {//举手回答
            // The selected flag is never changed in this class, so the guard that actually stops a
            // second request is setClickable(false) below. setHand(false) makes the button
            // clickable again.
            if (!mIvHandPlay.isSelected()) {
                // The request pairs this answer's id with the current student id, and it is sent
                // only once until setHand(false) re-enables the button.
                AskPlayBean bean = new AskPlayBean(mAudioAnswerId, StudentClassRoomConfig.getInstance().getStudentId());
                StudentChannelSendManager.getInstance().sendAskPlayMsg(bean);
                mIvHandPlay.setImageDrawable(mDrawableHanded);
                mIvHandPlay.setClickable(false);
                HLog.d(TAG, "onClick: 已经申请播放");
            }
        } else if (id == R.id.iv_play_audio_student_play_group) {//播放学生回答的语音
            // The play button toggles on isPreviewing, so it pauses while audio is playing and
            // starts or resumes otherwise.
            if (!isPreviewing) {
                startPreview();
            } else {
                stopPreview();
            }
        }
    }

    /**
     * true shows the raised icon but leaves the button's clickable state alone; false restores the
     * plain icon and makes the button clickable again, allowing a new request.
     */
    public void setHand(boolean hand) {
        if (mIvHandPlay == null) return;
        mIvHandPlay.setImageDrawable(hand ? mDrawableHanded : mDrawableHand);
        if (!hand) mIvHandPlay.setClickable(true);
    }

    /**
     * Resumes from currentPreviewTime, which is 0 after new audio, completion or an error.
     */
    private void startPreview() {
        mIvPlayAudio.setImageDrawable(mDrawablePause);
        mMediaPlayerManager.startPlayer(currentPreviewTime);
        isPreviewing = true;
        //通知外部播放更改
        if (mSelfAnswerPlayObserver != null) {
            mSelfAnswerPlayObserver.onPlayStateChange(true);
        }
    }

    private void stopPreview() {
        // The position must be read before pausing so that startPreview can continue from the same
        // point.
        currentPreviewTime = mMediaPlayerManager.getCurrentMediaPlayerProgress();
        mMediaPlayerManager.pausePlayer();
        mIvPlayAudio.setImageDrawable(mDrawablePlay);
        isPreviewing = false;
        //通知外部播放更改
        if (mSelfAnswerPlayObserver != null) {
            mSelfAnswerPlayObserver.onPlayStateChange(false);
        }
    }

    /**
     * Slides the panel up from one view-height below its place to 0 over 500 ms; if it has not
     * been laid out yet, getHeight() is 0 and nothing moves.
     */
    public void showAnimator() {
        setVisibility(VISIBLE);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        translationAnimator.setDuration(500);
        translationAnimator.start();
    }

    public void hideAnimator() {
        setVisibility(VISIBLE);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
        translationAnimator.setDuration(500);
        translationAnimator.start();
    }

    public void setAnswerViewsVisibility(boolean isAnswering, boolean isClassroomStopAnswer) {
        mClStopedAudio.setVisibility(isAnswering ? GONE : VISIBLE);
        mClPlayAudio.setVisibility(isAnswering ? VISIBLE : GONE);
        mIvHandPlay.setVisibility(isAnswering ? VISIBLE : GONE);
        mTvStopAnswer.setText(isClassroomStopAnswer ? R.string.answer_stopped : R.string.voice_response_is_temporarily_unavailable);
    }

    /**
     * Reuses one player and only swaps its path when audio changes, then resets the position,
     * progress bar and icon. timeSecond arrives in seconds.
     */
    public void setAudioInfo(String audioPath, int timeSecond) {
        HLog.d(TAG, "setAudioInfo: fileUrl=" + audioPath + " seconds=" + timeSecond);
        if (mMediaPlayerManager == null) {
            mMediaPlayerManager = new MediaPlayerManager(audioPath, this);
        } else {
            mMediaPlayerManager.setAudioPath(audioPath);
        }
        mMediaPlayerManager.initPlayer();
        // The observer hears false only if a preview was actually running, so a reset that starts
        // from idle sends no state change.
        boolean wasPreviewing = isPreviewing;
        isPreviewing = false;
        currentPreviewTime = 0;
        mProgress.setProgress(0);
        mIvPlayAudio.setImageDrawable(mDrawablePlay);
        if (wasPreviewing && mSelfAnswerPlayObserver != null) {
            mSelfAnswerPlayObserver.onPlayStateChange(false);
        }
        // Converted to milliseconds to match the player's progress scale, for example 12 s becomes
        // 12000, which is the seek bar maximum and the value passed to the time label.
        timeSecond = timeSecond * 1000;
        mTvTimeAudio.setText(AudioUtil.second2Time(timeSecond));
        mProgress.setMax(timeSecond);
    }

    @Override
    public void onPreviewDataChanged(String audioPath, int currenProgress, float aFloat) {
        //正在播放的时候,更改播放进度.
        mProgress.setProgress(currenProgress);
    }

    @Override
    public void onPreviewComplete(String audioPath) {
        ToastUtils.showShort("播放完成");
        mIvPlayAudio.setImageDrawable(mDrawablePlay);
        isPreviewing = false;
        currentPreviewTime = 0;
        mProgress.setProgress(0);
        //通知外部播放更改
        if (mSelfAnswerPlayObserver != null) {
            mSelfAnswerPlayObserver.onPlayStateChange(false);
        }
    }

    @Override
    public void onStopByError(String audioPath) {
        ToastUtils.showShort("播放失败");
        mIvPlayAudio.setImageDrawable(mDrawablePlay);
        isPreviewing = false;
        currentPreviewTime = 0;
        mProgress.setProgress(0);
        //通知外部播放更改
        if (mSelfAnswerPlayObserver != null) {
            mSelfAnswerPlayObserver.onPlayStateChange(false);
        }
    }

    public void setAudioAnswerId(String audioAnswerId) {
        mAudioAnswerId = audioAnswerId;
    }

    public void setSelfAnswerPlayObserver(ISelfAnswerPlayObserver selfAnswerPlayObserver) {
        mSelfAnswerPlayObserver = selfAnswerPlayObserver;
    }

    /**
     * Told true when a preview starts and false whenever it stops through pause, completion, error
     * or new audio.
     */
    public interface ISelfAnswerPlayObserver {
        void onPlayStateChange(boolean isPlay);
    }
}
