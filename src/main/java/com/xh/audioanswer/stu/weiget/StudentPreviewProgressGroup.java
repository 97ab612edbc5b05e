/*
 * A banner that shows which student's audio is playing, with its length, a progress bar and a mute
 * or wave icon. setAudioTime sets the scale in milliseconds, and setPlayProgress then marks the
 * position on that scale. showAnimator and hideAnimator slide and fade the banner, and each reuses
 * its own AnimatorSet. A pending hide is ended first so that its end listener cannot hide a banner
 * that is being shown.
 */
package com.xh.audioanswer.stu.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.audioanswer.comm.util.AudioUtil;
import com.xh.audioanswer_module.R;
import com.xh.common.log.HLog;

public class StudentPreviewProgressGroup extends ConstraintLayout {
    private static final String TAG = "AudioAnswerProgressGrou";
    private ProgressBar mProgressBar;
    private ImageView mIvPreviewState;
    private TextView mTvStudentName;
    private TextView mTvAudioTime;
    /**
     * Audio length in milliseconds; it is the bar maximum and the full-bar value used by
     * setPlayProgress.
     */
    private int mAudioTime;
    private AnimatorSet mShowAnimatorSet, mHideAnimatorSet;

    public StudentPreviewProgressGroup(Context context) {
        this(context, null);
    }

    public StudentPreviewProgressGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StudentPreviewProgressGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_student_preview_progress_group, this);
        mProgressBar = findViewById(R.id.progress_bar_audio_answer_progress_group);
        mIvPreviewState = findViewById(R.id.iv_audio_answer_progress_group);
        mTvStudentName = findViewById(R.id.tv_audio_student_name);
        mTvAudioTime = findViewById(R.id.tv_time_audio_answer_progress_group);
    }

    public void setPreviewState(boolean isMuted) {
        mIvPreviewState.setImageResource(isMuted ? R.drawable.audio_answer_student_mute : R.drawable.audio_answer_teacher_audio_wave);
    }

    public void setAudioTime(String studentName, int audioTime) {
        // Seconds become milliseconds, for example 30 s gives 30000, and both bar layers are
        // cleared for the new clip.
        mAudioTime = audioTime * 1000;
        mProgressBar.setMax(mAudioTime);

        mProgressBar.setSecondaryProgress(0);
        mProgressBar.setProgress(0);

        mTvAudioTime.setText(AudioUtil.second2Time(mAudioTime));
        mTvStudentName.setText(studentName);
    }

    public void setPlayProgress(long playProgress) {
        /*进度为0时,清空进度条;
        否则使用 setProgress铺满进度条,使用setSecondaryProgress设置当前播放进度.
        * */
        if (playProgress == 0) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
        } else {
            mProgressBar.setProgress(mAudioTime);
            mProgressBar.setSecondaryProgress((int) playProgress);
        }
    }

    public void showAnimator() {
        // Ending the hide set fires its listener, which sets INVISIBLE, and this happens before
        // setVisibility(VISIBLE) below, so the banner ends up visible.
        if (mHideAnimatorSet != null) mHideAnimatorSet.end();

        if (mShowAnimatorSet == null) mShowAnimatorSet = new AnimatorSet();
        HLog.d(TAG, "showAnimator: ");
        setVisibility(VISIBLE);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        mShowAnimatorSet.play(translationYAnimator).with(alphaAnimator);
        mShowAnimatorSet.setDuration(500);
        mShowAnimatorSet.start();
    }

    /**
     * Slides the banner upward by its own height while fading it out over 500 ms. The end listener
     * then makes it INVISIBLE, which keeps its layout space.
     */
    public void hideAnimator() {
        HLog.d(TAG, "hideAnimator: ");
        if (mHideAnimatorSet == null) mHideAnimatorSet = new AnimatorSet();
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -getHeight());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        mHideAnimatorSet.play(translationYAnimator).with(alphaAnimator);
        mHideAnimatorSet.setDuration(500);
        mHideAnimatorSet.start();
        mHideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                StudentPreviewProgressGroup.this.setVisibility(View.INVISIBLE);
            }
        });
    }

}
