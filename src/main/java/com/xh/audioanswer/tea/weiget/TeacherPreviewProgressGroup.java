/*
 * Voice preview bar. The first setAudioTime call sizes the bar in proportion to the duration and
 * sets up the progress bar; later calls only move the progress. mAudioTime also serves as the
 * set-up flag, so a first call with a totalTime of 0 leaves it 0 and the sizing runs again on the
 * next call.
 */
package com.xh.audioanswer.tea.weiget;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.audioanswer.comm.util.AudioUtil;
import com.xh.audioanswer_module.R;
import com.xh.common.log.LLog;

/**
 * @description : 语音答题：预览语音条ViewGroup
 */
public class TeacherPreviewProgressGroup extends ConstraintLayout {

    private static final String TAG = "AudioAnswerProgressGrou";
    private ProgressBar mProgressBar;
    private TextView tvTimeAudio;
    private int mAudioTime;

    public TeacherPreviewProgressGroup(Context context) {
        this(context, null);
    }

    public TeacherPreviewProgressGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TeacherPreviewProgressGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_teacher_preview_progress_group, this);
        mProgressBar = findViewById(R.id.progress_bar_audio_answer_progress_group);
        tvTimeAudio = findViewById(R.id.tv_time_audio_answer_progress_group);
    }

    public void setAudioTime(int totalTime, boolean isPreviewed, long playProgress) {
        LLog.d(TAG, "setAudioTime: audioTime=" + totalTime + " isPreviewed=" + isPreviewed + " playProgress=" + playProgress);
        // A mAudioTime of 0 means the bar has not been sized or given a maximum yet.
        if (mAudioTime == 0) {
            // 设置宽度
            final int STEP_WIDTH = 11;
            final int BASE_WIDTH = 50;
            // Width is 11 px per second plus 50, clamped between getMinWidth and getMaxWidth. For
            // example, 10 s gives 160 and 30 s gives 380 unless the maximum is smaller.
            int correctViewWidth = totalTime * STEP_WIDTH + BASE_WIDTH;
            int maxWidth = getMaxWidth();
            int minWidth = getMinWidth();
            // Layout params must already exist, which means the view has been given a parent,
            // before this runs.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (correctViewWidth > maxWidth) {
                correctViewWidth = maxWidth;
            } else if (correctViewWidth < minWidth) {
                correctViewWidth = minWidth;
            }
            layoutParams.width = correctViewWidth;
            setLayoutParams(layoutParams);
            // 设置语音总时长
            mAudioTime = totalTime * 1000;
            mProgressBar.setMax(mAudioTime);
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
            tvTimeAudio.setText(AudioUtil.second2Time(mAudioTime));
        } else {
            if (isPreviewed) {// 已预览过
                // A partly played preview shows its stop position as secondary progress; 0 or a
                // value at or past the duration is shown as fully played.
                if (playProgress != 0 && playProgress < mAudioTime) {// 未播完，以副进度显示播放进度
                    mProgressBar.setSecondaryProgress((int) playProgress);
                } else {// 显示为已播完
                    mProgressBar.setProgress(mAudioTime);
                    mProgressBar.setSecondaryProgress(0);
                }
            } else {// 预览中
                // 以副进度显示当前播放进度
                mProgressBar.setSecondaryProgress((int) playProgress);
            }
        }
    }
}
