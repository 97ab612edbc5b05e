/*
 * Teacher-side preview bar that holds a queue of students whose answers can be played and shows
 * the head of that queue. Callers push changes through changePlayList, setStudentAudioPath and the
 * preview progress methods. These changes reorder mPlayStudentList so the student to play sits at
 * index 0, held in mCurrentPlayStudent, then refresh the name, time and button states through
 * setNewPlayStudentInfo. Play and next clicks are only forwarded to the registered observer with
 * the current student. The bar slides in when the queue gains its first student and slides out
 * when it empties.
 */
package com.xh.audioanswer.tea.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.audioanswer.comm.util.AudioUtil;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;
import com.xh.audioanswer.tea.utils.PlayAnswerSortComparator;
import com.xh.audioanswer_module.R;
import com.xh.comm.weiget.CommonSeekBar;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * @description : 语音答题：教师端预览播放条ViewGroup
 */
public class AudioAnswerPlayGroup extends ConstraintLayout implements View.OnClickListener {
    private static final String TAG = "AudioAnswerPlayGroup";
    private ImageView mIvPlayAudio;
    private ImageView mIvNextAudio;
    private CommonSeekBar mProgressBar;
    private TextView mTvNameAudio;
    private TextView mTvTimeAudio;
    /**
     * Index 0 is the student shown and played; the entries after it feed the remaining-count text
     * and the next button. Reordering replaces this field with a new list instance, so a reference
     * held elsewhere goes stale.
     */
    private List<AudioAnswerStudentBean> mPlayStudentList = new ArrayList<>();
    /**
     * Set to mPlayStudentList.get(0) after queue changes and to null when the queue empties.
     * Progress and play-state updates are applied only when their stuId matches this student.
     */
    private AudioAnswerStudentBean mCurrentPlayStudent;
    // 播放条的播放按钮drawable
    private Drawable mDrawablePlay;
    // 播放条的暂停按钮drawable
    private Drawable mDrawablePause;
    // 播放条的下一条按钮drawable
    private Drawable mDrawableNext;
    // 刷新View位置的动画效果
    private AnimatorSet mShowAnimatorSet;
    /**
     * Reused across calls; showAnimator ends it before showing the bar.
     */
    private AnimatorSet mHideAnimatorSet;
    /**
     * Null until registerRemoveAnswerFromPlayListObserver is called, and while null the play and
     * next clicks do nothing.
     */
    private IRemoveAnswerFromPlayListObserver mRemoveAnswerObserver;

    public AudioAnswerPlayGroup(Context context) {
        this(context, null);
    }

    public AudioAnswerPlayGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AudioAnswerPlayGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_audio_answer_play_group, this);
        mIvPlayAudio = findViewById(R.id.iv_play_audio_answer_play_group);
        mIvNextAudio = findViewById(R.id.iv_next_audio_answer_play_group);
        mProgressBar = findViewById(R.id.progress_bar_audio_answer_play_group);
        mTvNameAudio = findViewById(R.id.tv_name_audio_answer_play_group);
        mTvTimeAudio = findViewById(R.id.tv_time_audio_answer_play_group);
        initListener();
        initDrawable();
        // Both buttons stay disabled until setNewPlayStudentInfo finds a queued student whose
        // audio file exists.
        mIvPlayAudio.setEnabled(false);
        mIvNextAudio.setEnabled(false);
    }

    /**********************************     初始化     **********************************/
    private void initDrawable() {
        // Created once here; startOrPausePreview swaps between the play and pause drawables.
        mDrawablePlay = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_teacher_play_selector);
        mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_teacher_pause_enable);
        mDrawableNext = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_teacher_next_selector);
        mIvPlayAudio.setImageDrawable(mDrawablePlay);
        mIvNextAudio.setImageDrawable(mDrawableNext);
    }

    private void initListener() {
        mIvPlayAudio.setOnClickListener(this);
        mIvNextAudio.setOnClickListener(this);
    }

    /**********************************     ui事件     **********************************/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play_audio_answer_play_group) {
            // 停止或播放、重新播放
            if (mRemoveAnswerObserver != null) {
                // Forwards the current queue head, which may be null.
                mRemoveAnswerObserver.startOrPauseStudent(mCurrentPlayStudent);
            }
        } else if (id == R.id.iv_next_audio_answer_play_group) {
            // 下一个播放
            if (mRemoveAnswerObserver != null) {
                // Passes the current head rather than the next entry.
                mRemoveAnswerObserver.startPreviewNextStudent(mCurrentPlayStudent);
            }
        }
    }

    /**********************************     其他方法     **********************************/
    // 如果当前播放队列有更新，设置当前播放按钮、学生信息和时间显示
    private void setNewPlayStudentInfo() {
        // 播放队列为空时不处理
        if (mPlayStudentList == null || mPlayStudentList.size() <= 0) {
            // An empty queue returns here, leaving the labels and button states from the previous
            // student in place.
            return;
        }
        String nameStr;
        String audioTime;
        // With one student there is nothing after it: the name is shown alone, the time is that
        // student's duration, and next is disabled. Durations are in seconds and are multiplied by
        // 1000 before second2Time.
        if (mPlayStudentList.size() == 1) {
            nameStr = mCurrentPlayStudent.getStuChineseName();
            if (FileUtil.isFileExist(mCurrentPlayStudent.getAudioPath())) {
                audioTime = AudioUtil.second2Time(mCurrentPlayStudent.getAudioTime() * 1000);
                mIvPlayAudio.setEnabled(true);
            } else {
                mIvPlayAudio.setEnabled(false);
                // Without a local file, the text shows the student as still answering and play
                // stays disabled.
                audioTime = "回答中";
            }
            mIvNextAudio.setEnabled(false);
        } else {
            // 设置人数
            String currentPlayStudentName = mCurrentPlayStudent.getStuChineseName();
            // The name is formatted with the number of other queued students: a queue of 3 passes
            // the head's name and 2.
            nameStr = Utils.getString(R.string.audio_answer_name_text_string, currentPlayStudentName, mPlayStudentList.size() - 1);
            SpannableString spannableStr = new SpannableString(nameStr);
            // The grey span starts at the name's length and runs to the end, so it relies on the
            // formatted string beginning with the name; only the appended text is dimmed.
            spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#66000000")),
                    currentPlayStudentName.length(), nameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置总时间
            int currentStuAudioTime = mCurrentPlayStudent.getAudioTime();
            // The total adds getAudioTime over every queued student, including the head and
            // students without a file. For example, 10 s + 20 s + 0 shows a total of 30 s.
            int studentAudioTime = 0;
            for (AudioAnswerStudentBean studentBean : mPlayStudentList) {
                HLog.d("AudioAnswerPlayGroup", "setNewPlayStudentInfo: " + studentBean.getStuChineseName());
                studentAudioTime += studentBean.getAudioTime();
            }
            if (FileUtil.isFileExist(mCurrentPlayStudent.getAudioPath())) {
                audioTime = Utils.getString(R.string.audio_answer_time_text_string, AudioUtil.second2Time(currentStuAudioTime * 1000),
                        AudioUtil.second2Time(studentAudioTime * 1000));
                mIvPlayAudio.setEnabled(true);
            } else {
                audioTime = "回答中";
                mIvPlayAudio.setEnabled(false);
            }
            // 下一个学生的语音已在本地时，下一条按钮才可点击
            boolean nextStudentCanClick = FileUtil.isFileExist(mPlayStudentList.get(1).getAudioPath());
            mIvNextAudio.setEnabled(nextStudentCanClick);
        }
        mTvNameAudio.setText(nameStr);
        mTvTimeAudio.setText(audioTime);

    }

    /**********************************     通知更新     **********************************/
    public void changePlayList(int stuId) {
        // Moves the student with stuId to the front and keeps the others' relative order: [A, B,
        // C] with C's id becomes [C, A, B]. This needs at least two entries, and an unknown id
        // leaves the order unchanged.
        if (mPlayStudentList == null || mPlayStudentList.size() <= 1) {
            return;
        }
        Iterator<AudioAnswerStudentBean> iterator = mPlayStudentList.iterator();
        List<AudioAnswerStudentBean> temp = new ArrayList<>();
        while (iterator.hasNext()) {
            AudioAnswerStudentBean next = iterator.next();
            if (next.getStuId() == stuId) {
                temp.add(next);
                iterator.remove();
                break;
            }
        }
        temp.addAll(mPlayStudentList);
        mPlayStudentList = new ArrayList<>(temp);
        mCurrentPlayStudent = mPlayStudentList.get(0);
        setNewPlayStudentInfo();
    }

    /**********************************     通知更新     **********************************/
    public void changePlayList(boolean isInvite, AudioAnswerStudentBean studentBean) {
        // isInvite adds the student and re-sorts; otherwise every entry with the student's stuId
        // is removed.
        Log.d(TAG, "onChange: isInvite=" + isInvite + ",目前第一个是=" + (mCurrentPlayStudent == null ? "null" : mCurrentPlayStudent.getStuChineseName())
                + " 操作的是=" + studentBean.getStuChineseName());
        if (isInvite) {
            mPlayStudentList.add(studentBean);
            // 插入排序播放队列
            Collections.sort(mPlayStudentList, new PlayAnswerSortComparator());
            // A size of 1 after adding means the queue was empty before, so the bar is animated
            // into view.
            if (mPlayStudentList.size() == 1) {
                // 如果当前只有一个学生，显示这个学生
                showAnimator();
            } else {
                List<AudioAnswerStudentBean> temp = new ArrayList<>();
                // The previous head stays in front unless it has no file yet and the new student
                // does. For example, if head A is still answering and new student B is already
                // downloaded, B becomes the head.
                if (!FileUtil.isFileExist(mCurrentPlayStudent.getAudioPath()) && FileUtil.isFileExist(studentBean.getAudioPath())) {
                    // 如果当前的第一个学生的答案，没有被下载下来，并且插入的学生答案已经在本地了，就设为第一条播放
                    temp.add(studentBean);
                } else {
                    //  否则塞入当前第1首
                    temp.add(mCurrentPlayStudent);
                }
                temp.addAll(mPlayStudentList);
                // 去重并保持顺序，第一个为要播放的学生
                mPlayStudentList = new ArrayList<>(new LinkedHashSet<>(temp));
            }
            mCurrentPlayStudent = mPlayStudentList.get(0);
        } else {
            // 如果被移除列表的学生正在播放
            if (mCurrentPlayStudent != null && mCurrentPlayStudent.getStuId() == studentBean.getStuId()) {
                // 归零进度条
                mProgressBar.setProgress(0);
            }
            // 先移除
            if (mPlayStudentList != null) {
                // Removes every entry with that stuId, not only the first.
                Iterator<AudioAnswerStudentBean> iterator = mPlayStudentList.iterator();
                while (iterator.hasNext()) {
                    AudioAnswerStudentBean bean = iterator.next();
                    if (bean.getStuId() == studentBean.getStuId()) {
                        iterator.remove();
                    }
                }
            }
            // 再获取，已有序请放心获取第一个
            if (mPlayStudentList == null || mPlayStudentList.size() == 0) {
                mCurrentPlayStudent = null;
                // The current student is cleared before hiding, and the later
                // setNewPlayStudentInfo call returns early on the empty queue.
                hideAnimator();
                Log.d(TAG, "onChange: mCurrentPlayStudent=" + mCurrentPlayStudent);
            } else {
                mCurrentPlayStudent = mPlayStudentList.get(0);
                Log.d(TAG, "onChange: mCurrentPlayStudent=" + mCurrentPlayStudent.getStuChineseName());
            }
        }
        setNewPlayStudentInfo();
    }

    // 第一个学生的答案被插入播放列表，并且以前播放列表是空的，就显示出来
    private void showAnimator() {
        // Ending the hide animation fires its end listener, which sets INVISIBLE. Doing this
        // before setVisibility(VISIBLE) keeps the bar shown.
        if (mHideAnimatorSet != null) {
            mHideAnimatorSet.end();
        }
        if (mShowAnimatorSet == null) {
            mShowAnimatorSet = new AnimatorSet();
        }
        Log.d(TAG, "showAnimator: ");
        setVisibility(VISIBLE);
        // Slides up from its own height to 0 while fading in over 500 ms; before the first layout,
        // getHeight() is 0 and only the fade is visible.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        mShowAnimatorSet.play(anim1).with(anim2);
        mShowAnimatorSet.setDuration(500);
        mShowAnimatorSet.start();
    }

    // 播放列表被清空时，就隐藏起来
    private void hideAnimator() {
        Log.d(TAG, "hideAnimator: ");
        if (mHideAnimatorSet == null) {
            mHideAnimatorSet = new AnimatorSet();
        }
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        mHideAnimatorSet.play(anim1).with(anim2);
        mHideAnimatorSet.setDuration(500);
        mHideAnimatorSet.start();
        mHideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the view's laid-out height for the next show
                // animation to start from.
                setVisibility(INVISIBLE);
            }
        });
    }

    // 预览变化合集--->播放和暂停时，更新播放按钮
    public void startOrPausePreview(int stuId, boolean isPlaying) {
        if (mCurrentPlayStudent != null && mCurrentPlayStudent.getStuId() == stuId) {
            // Events for any student other than the current head are ignored.
            mIvPlayAudio.setImageDrawable(isPlaying ? mDrawablePause : mDrawablePlay);
        }
    }

    // 预览变化合集---->设置进度条的最大进度
    public void setMaxProgress(int stuId, int totalTime) {
        if (mCurrentPlayStudent != null && mCurrentPlayStudent.getStuId() == stuId) {
            // Seconds are scaled by 1000, so the progress passed to onPreviewDataChange is
            // expected on that same scale.
            mProgressBar.setMax(totalTime * 1000);
        }
    }

    // 预览变化合集--->更新学生的播放进度
    public void onPreviewDataChange(int stuId, int newProgress) {
        if (mCurrentPlayStudent != null && mCurrentPlayStudent.getStuId() == stuId) {
            mProgressBar.setProgress(newProgress);
        }
    }

    public void startPlayNext() {
        // 如果播放按钮可用，相当于自动点击播放
        if (mIvPlayAudio.isEnabled()) {
            // performClick runs onClick, which asks the observer to start the head. The button is
            // enabled only when the head's audio file exists.
            mIvPlayAudio.performClick();
        }
    }

    /**
     * Copies the download result onto the queued student with that stuId and onto the current head
     * if it matches, then reorders the queue.
     */
    public void setStudentAudioPath(AudioAnswerDownloadBean downloadBean) {
        int stuId = downloadBean.getStuId();
        for (AudioAnswerStudentBean studentBean : mPlayStudentList) {
            if (studentBean.getStuId() != stuId) {
                continue;
            }
            studentBean.setAudioUrl(downloadBean.getAudioUrl());
            studentBean.setAudioPath(downloadBean.getAudioPath());
            studentBean.setAudioTime(downloadBean.getAudioTime());
            studentBean.setAnswerTime(downloadBean.getAnswerTime());
            break;
        }
        // With no current student, the queue is not re-sorted, and the refresh below returns early
        // if the queue is empty.
        if (mCurrentPlayStudent != null) {
            if (mCurrentPlayStudent.getStuId() == stuId) {
                mCurrentPlayStudent.setAudioUrl(downloadBean.getAudioUrl());
                mCurrentPlayStudent.setAudioPath(downloadBean.getAudioPath());
                mCurrentPlayStudent.setAudioTime(downloadBean.getAudioTime());
                mCurrentPlayStudent.setAnswerTime(downloadBean.getAnswerTime());
            }
            // 如果当前播放学生，已经有本地路径，并且播放了部分时间
            if (FileUtil.isFileExist(mCurrentPlayStudent.getAudioPath()) && mCurrentPlayStudent.getPlayProgress() > 0) {
                Collections.sort(mPlayStudentList, new PlayAnswerSortComparator());
                // 重新排序所有已插入的数组
                List<AudioAnswerStudentBean> temp = new ArrayList<>();
                // 其中第一个保证是目前正在播放的
                temp.add(mCurrentPlayStudent);
                temp.addAll(mPlayStudentList);
                mPlayStudentList = new ArrayList<>(new LinkedHashSet<>(temp));
            } else {
                // 否则按照播放准则排序，取第一个
                Collections.sort(mPlayStudentList, new PlayAnswerSortComparator());
                // Otherwise the head becomes whichever student sorts first, so a completed
                // download can replace a head that still has no file.
                mCurrentPlayStudent = mPlayStudentList.get(0);
            }
        }
        setNewPlayStudentInfo();
    }

    //*****************  回调设置事件  ****************//
    public void registerRemoveAnswerFromPlayListObserver(IRemoveAnswerFromPlayListObserver observer) {
        // Holds a single observer; a later registration replaces the earlier one.
        mRemoveAnswerObserver = observer;
    }

    /**********************************     各种接口     **********************************/
    public interface IRemoveAnswerFromPlayListObserver {
        void startOrPauseStudent(AudioAnswerStudentBean studentBean);

        void startPreviewNextStudent(AudioAnswerStudentBean studentBean);
    }

}
