/*
 * Drives a teacher-side audio-answer panel laid over an activity: it lists the online students,
 * lets the teacher invite students, sorts the list by name, answer count or submission time,
 * previews downloaded answer audio, and stops the answer session. startShow must run first,
 * because it inflates the views, builds the adapter, loads the student list in the background and
 * then requests each student's answer count. Channel events such as recording state, raised hands,
 * submissions, finished downloads and student connect or disconnect arrive through the public
 * methods. Each of these finds the matching row by student id in the adapter data and refreshes
 * only that row. Playback state is shared by mIsPlayingStudentId, mIsPreviewing,
 * mCurrentPreviewTime and mAudioAnswerPreviewBean; MediaPlayerManager callbacks update it, and it
 * is mirrored to the play group and to students through TeacherChannelSendManager. removeView
 * resets that state and cancels the repeating time-sort refresh.
 */
package com.xh.audioanswer.tea;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;
import com.xh.audioanswer.tea.manager.AudioAnswerReqManager;
import com.xh.audioanswer.tea.manager.DownloadAudioAnswerService;
import com.xh.audioanswer.tea.manager.TeacherChannelSendManager;
import com.xh.audioanswer.tea.utils.AnswerCountComparator;
import com.xh.audioanswer.tea.utils.AnswerTimeComparator;
import com.xh.audioanswer.tea.utils.StudentNameComparator;
import com.xh.audioanswer.tea.weiget.AudioAnswerPlayGroup;
import com.xh.audioanswer.tea.weiget.IndexLetterView;
import com.xh.audioanswer.tea.weiget.SortImageButton;
import com.xh.audioanswer_module.R;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.DateUtils;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.manager.MediaPlayerManager;

import frame.utils.FileUtil;
import frame.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own listener for view clicks, adapter play requests, the letter side bar, the play
 * group's remove and next callbacks, and media-player preview callbacks, so all state changes pass
 * through this one object.
 */
public class AudioAnswerLayout implements View.OnClickListener, AudioAnswerStudentListAdapter.IPlayAudioObserver, IndexLetterView.OnTouchingLetterChangedListener, AudioAnswerPlayGroup.IRemoveAnswerFromPlayListObserver, MediaPlayerManager.PreviewObserver {

    private static final String TAG = "AudioAnswerLayout";

    private SortImageButton csbSortCharacter;
    private SortImageButton csbSortCount;
    private SortImageButton csbSortTime;
    private CommonShapeButton csbStopAudio;
    private RecyclerView mRecyclerView;
    private AudioAnswerPlayGroup mAudioAnswerPlayGroup;
    private IndexLetterView mIndexLetterView;
    private ConstraintLayout mClContent;
    private FrameLayout mFlOutside;

    private View mRootView;

    private List<SortImageButton> mSortImageButtonList;

    private AudioAnswerStudentListAdapter mStudentListAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Identifies the answer session; every request and channel message sent from here carries it.
     */
    private String mAudioAnswerId;
    /**
     * 正在播放学生id
     */
    private int mIsPlayingStudentId;

    private MediaPlayerManager mMediaPlayerManager;

    /**
     * 是否正在播放
     */
    private boolean mIsPreviewing;
    /**
     * Holds the preview state last broadcast to students. It is created on the first play, reused
     * for later toggles and switches, nulled when playback completes, and resent to students who
     * reconnect.
     */
    private AudioAnswerPreviewBean mAudioAnswerPreviewBean;
    /**
     * Holds the last progress value the player reported. It is the position a paused preview
     * resumes from, and it is sent with every preview broadcast.
     */
    private int mCurrentPreviewTime;

    /**
     * Is non-null only after the time sort has been chosen. It drives the repeating re-sort that
     * runs every five seconds.
     */
    private RefreshHandler mRefreshHandler;

    /**
     * 本地创建时间
     */
    private String mCreateTime;

    private OnHideListener onHideListener;

    /**
     * Only stores the session id. Until startShow has run, the views and adapter are null, so the
     * public event methods need startShow to be called first.
     */
    public AudioAnswerLayout(String audioAnswerId) {
        mAudioAnswerId = audioAnswerId;
    }

    /**
     * Inflates the panel at full size and adds it at MEDIUM level over the activity's content
     * view. It then binds views and listeners. findView must run before the width change, because
     * that is where mClContent is bound.
     */
    public void startShow(BaseActivity activity) {
        HLog.d("BtnLayout", "show: activity = " + activity);
                mRootView = LayoutInflater.from(activity).inflate(R.layout.layout_teacher_audio_answer_dialog_fragment, null);
                mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ViewUtil.addView((ViewGroup) activity.getContentView(), mRootView, ViewUtil.ViewLevel.MEDIUM);
                activity.getContentView().requestLayout();
                HLog.d(TAG, "addView: 添加音答");

        findView(activity);

        // Overrides the inflated width of the content area with the dp_528 dimension resource; the
        // outer frame stays full screen.
        ViewGroup.LayoutParams layoutParams = mClContent.getLayoutParams();
        layoutParams.width = Utils.getDimension(R.dimen.dp_528);
        mClContent.setLayoutParams(layoutParams);

        initListener();
    }

    /**
     * Detaches the panel and resets all playback and session state. It stops the player and drops
     * the manager, so the next play builds a new one, and clears the hide listener. A later
     * startShow inflates fresh views and regenerates mCreateTime.
     */
    public void removeView() {
        if (mRootView != null) {
            HLog.d(TAG, "removeView: 移除音答");
            ViewUtil.removeFromParent(mRootView);
            mRootView = null;
        }
        mIsPlayingStudentId = 0;
        mCreateTime = "";
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.stopPlay();
        }
        mMediaPlayerManager = null;
        mIsPreviewing = false;
        mCurrentPreviewTime = 0;
        mAudioAnswerPreviewBean = null;
        onHideListener = null;
        // Without this, the time-sort runnable would keep reposting itself every five seconds
        // after the panel is gone.
        if (mRefreshHandler != null) mRefreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds views, sets up the sort buttons and the list, and starts loading students. The adapter
     * starts with null data and is filled by initStudentList's result.
     */
    private void findView(BaseActivity activity) {
        csbSortCharacter = mRootView.findViewById(R.id.csb_sort_character_answer_audio_answer_dialog);
        csbSortCount = mRootView.findViewById(R.id.csb_sort_count_answer_audio_answer_dialog);
        csbSortTime = mRootView.findViewById(R.id.csb_sort_time_answer_audio_answer_dialog);
        csbStopAudio = mRootView.findViewById(R.id.csb_stop_audio_answer_audio_answer_dialog);
        mRecyclerView = mRootView.findViewById(R.id.rv_answer_audio_answer_dialog);
        mAudioAnswerPlayGroup = mRootView.findViewById(R.id.audio_play_group_answer_audio_answer_dialog);
        mIndexLetterView = mRootView.findViewById(R.id.side_bar_answer_audio_answer_dialog);
        mClContent = mRootView.findViewById(R.id.cl_audio_answer_content);
        mFlOutside = mRootView.findViewById(R.id.fl_audio_answer_outside);

        mSortImageButtonList = new ArrayList<>();
        mSortImageButtonList.add(csbSortCharacter);
        mSortImageButtonList.add(csbSortCount);
        mSortImageButtonList.add(csbSortTime);

        // Name sort is selected by default because initStudentList returns the list already sorted
        // by name.
        setSortButtonSelect(R.id.csb_sort_character_answer_audio_answer_dialog);

        mLinearLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // Progress updates call notifyItemChanged many times a second, and with change animations
        // turned off those updates do not cross-fade the rows.
        itemAnimator.setSupportsChangeAnimations(false);
        mStudentListAdapter = new AudioAnswerStudentListAdapter(R.layout.layout_item_audio_answer_student_list, null);
        mStudentListAdapter.registerPlayAudioObserver(this);
        mRecyclerView.setAdapter(mStudentListAdapter);
        initStudentList();
        // A tap toggles whether the student is invited and adds or removes them in the play group.
        // The row of the student currently playing is locked and shows a toast instead.
        mStudentListAdapter.setOnItemClickListener((adapter, view, position) -> {
            AudioAnswerStudentBean studentBean = mStudentListAdapter.getData().get(position);
            if (mIsPlayingStudentId != studentBean.getStuId()) {
                boolean isInvite = !studentBean.isInvite();
                studentBean.setInvite(isInvite);
                studentBean.setAddPlayListTime(SystemClock.currentThreadTimeMillis());
                mStudentListAdapter.notifyItemChanged(position);
                mAudioAnswerPlayGroup.changePlayList(isInvite, studentBean);
                // An invite or uninvite is sent to the student only while the session is still
                // open (the stop button is enabled) and the student has no audio URL yet. For
                // example, a student whose download already filled the URL is toggled locally
                // without any message.
                if (csbStopAudio.isEnabled() && TextUtils.isEmpty(studentBean.getAudioUrl())) {
                    TeacherChannelSendManager.getInstance().sendInviteAnswerMsg(new AudioAnswerInviteBean(mAudioAnswerId, isInvite), studentBean.getStuId());
                }
            } else {
                ToastUtils.showShort("不可对正在播放的答案进行操作！");
            }
        });
        mIndexLetterView.setOnTouchingLetterChangedListener(this);
        mAudioAnswerPlayGroup.registerRemoveAnswerFromPlayListObserver(this);
        // Names this showing's download batch; receiveAudioAnswer passes it to the download
        // service for every submission.
        mCreateTime = DateUtils.randomFileName4();
    }

    private void initListener() {
        csbSortCharacter.setOnClickListener(this);
        csbSortCount.setOnClickListener(this);
        csbSortTime.setOnClickListener(this);
        csbStopAudio.setOnClickListener(this);
        mFlOutside.setOnClickListener(this);
    }

    /**
     * Sort codes: 0 is name, 1 is answer count, 2 is submission time. The letter index only makes
     * sense for the name order, so the other two sorts make it INVISIBLE, which keeps its layout
     * space.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.csb_sort_character_answer_audio_answer_dialog) {
            setSortButtonSelect(id);
            setNewStudentListBySort(0);
            mIndexLetterView.setVisibility(View.VISIBLE);
        } else if (id == R.id.csb_sort_count_answer_audio_answer_dialog) {
            setSortButtonSelect(id);
            setNewStudentListBySort(1);
            mIndexLetterView.setVisibility(View.INVISIBLE);
        } else if (id == R.id.csb_sort_time_answer_audio_answer_dialog) {
            setSortButtonSelect(id);
            setNewStudentListBySort(2);
            mIndexLetterView.setVisibility(View.INVISIBLE);
        } else if (id == R.id.csb_stop_audio_answer_audio_answer_dialog) {
            stopAnswer();
        } else if (id == R.id.fl_audio_answer_outside) {
            // Only notifies the listener; hiding or removing the panel is left to the listener.
            if (onHideListener != null) onHideListener.onHideView();
        }
    }

    /**
     * Shows a progress dialog while the stop request runs. On success it broadcasts the stop and
     * disables the button. Other code reads the disabled button as "session stopped":
     * onStudentConnect uses it for the restore flag, and item clicks use it to suppress invite
     * messages.
     */
    private void stopAnswer() {
        CommonDialogHelper.getInstance().showProgress();
        AudioAnswerReqManager.getInstance().stopAudioAnswer(mAudioAnswerId, new AudioAnswerReqManager.IRequestResultObserver() {
            @Override
            public void onSuccess(Object data) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "onSuccess: 停止回答设置成功");
                TeacherChannelSendManager.getInstance().stopAnswerMsg(mAudioAnswerId);

                csbStopAudio.setEnabled(false);
                csbStopAudio.setText(R.string.stop_audio_answer_ed);
            }

            @Override
            public void onFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("停止回答设置失败 code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * Selects the button whose id matches and deselects the rest, so at most one is selected. An
     * id outside the list deselects all three.
     */
    private void setSortButtonSelect(int id) {
        for (SortImageButton btn : mSortImageButtonList) {
            btn.setSelected(btn.getId() == id);
        }
    }

    /**
     * Sorts the adapter's own list in place and hands the same list back to the adapter. Choosing
     * sort type 2 starts a repeating re-sort, because submission times keep changing while
     * students answer.
     */
    private void setNewStudentListBySort(int sortType) {
        if (mStudentListAdapter != null) {
            // Cancelling first means leaving the time sort stops the periodic re-sort. Choosing
            // the time sort again replaces the loop rather than adding a second one.
            if (mRefreshHandler != null) mRefreshHandler.removeCallbacksAndMessages(null);
            List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
            if (sortType == 0) {
                Collections.sort(data, new StudentNameComparator());
            } else if (sortType == 1) {
                Collections.sort(data, new AnswerCountComparator());
            } else if (sortType == 2) {
                Collections.sort(data, new AnswerTimeComparator());
            }
            mStudentListAdapter.setNewData(data);
            if (sortType == 2) {
                mRefreshHandler = new RefreshHandler(this);
                // The runnable sends START_REFRESH and then reposts itself. Choosing the time sort
                // at t=0 re-sorts at 5 s, 10 s and so on, until another sort is chosen or
                // removeView runs.
                mRefreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshHandler.sendEmptyMessage(RefreshHandler.START_REFRESH);
                        mRefreshHandler.postDelayed(this, RefreshHandler.REFRESH_SPACE_TIME);
                    }
                }, RefreshHandler.REFRESH_SPACE_TIME);
            }
        }
    }

    /**
     * call runs in the background and builds a bean for each online student, sorted by name;
     * onResult then fills the list and the letter index. A null online list gives an empty list.
     */
    private void initStudentList() {
        AbstractRxAsyncTask<List<AudioAnswerStudentBean>> asyncTask = new AbstractRxAsyncTask<List<AudioAnswerStudentBean>>() {
            private List<String> indexLetters;

            @Override
            protected List<AudioAnswerStudentBean> call() {
                List<ClassRoomStuListBean> onlineList = PersonStatisticsHelper.getInstance().getOnlineList();
                List<AudioAnswerStudentBean> studentList = new ArrayList<>();
                List<String> letters = new ArrayList<>();
                if (onlineList != null) {
                    for (ClassRoomStuListBean stu : onlineList) {
                        AudioAnswerStudentBean studentBean = new AudioAnswerStudentBean((int) stu.getStuUserId(), stu.getStuName());
                        studentList.add(studentBean);
                        letters.add(String.valueOf(studentBean.getFirstLetter()));
                    }
                }
                // Removes duplicate letters while keeping first-seen order. This happens before
                // the name sort, so the order follows the online list: letters B, A, B, C become
                // B, A, C.
                LinkedHashSet<String> letterLS = new LinkedHashSet<>(letters.size());
                letterLS.addAll(letters);
                letters.clear();
                letters.addAll(letterLS);
                // Kept in a field of the task so that onResult, which only receives the student
                // list, can fill the side bar.
                indexLetters = letters;
                Collections.sort(studentList, new StudentNameComparator());
                return studentList;
            }

            @Override
            protected void onResult(List<AudioAnswerStudentBean> list) {
                mIndexLetterView.setLetters(indexLetters);
                // Hides the index only when there are more than 30 students spread over fewer than
                // 4 distinct letters. For example, 35 students under 3 letters gives GONE, while
                // 20 students gives VISIBLE whatever the letters.
                mIndexLetterView.setVisibility(list.size() > 30 && indexLetters.size() < 4 ? View.GONE : View.VISIBLE);
                mStudentListAdapter.setNewData(list);
                // An empty list shows a toast and skips the count request, so no progress dialog
                // is left open.
                if (list.size() > 0) {
                    CommonDialogHelper.getInstance().showProgress();
                    List<Integer> lsStuId = new ArrayList<>();
                    for (AudioAnswerStudentBean bean : list) {
                        lsStuId.add(bean.getStuId());
                    }
                    // Requests counts for every listed student id. On success the result is read
                    // as a map from the student id as a string to a Double count, and each entry
                    // is matched to its row.
                    AudioAnswerReqManager.getInstance().getStudentAudioAnswerCount(mAudioAnswerId, lsStuId, new AudioAnswerReqManager.IRequestResultObserver() {
                        @Override
                        public void onSuccess(Object data) {
                            HLog.d(TAG, "onSuccess: 获取答题次数成功" + mAudioAnswerId);
                            if (mStudentListAdapter != null) {
                                List<AudioAnswerStudentBean> temp = mStudentListAdapter.getData();
                                if (data != null) {
                                    // A bad key or a wrong value type is caught and logged.
                                    // Entries processed before the failure keep their counts, and
                                    // the progress dialog is still hidden.
                                    try {
                                        Map<String, Double> map = (Map<String, Double>) data;
                                        Set<Map.Entry<String, Double>> entries = map.entrySet();
                                        for (Map.Entry<String, Double> entry : entries) {
                                            int stuId = Integer.valueOf(entry.getKey());
                                            for (int i = 0; i < temp.size(); i++) {
                                                AudioAnswerStudentBean bean = temp.get(i);
                                                if (stuId == bean.getStuId()) {
                                                    // The Double is truncated, so 3.0 becomes 3. Only
                                                    // the matching row is refreshed, and the scan stops
                                                    // at the first match.
                                                    bean.setAnswerCount(entry.getValue().intValue());
                                                    mStudentListAdapter.notifyItemChanged(i);
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            CommonDialogHelper.getInstance().hideProgress();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            ToastUtils.showShort("获取答题次数失败");
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                    });
                } else {
                    ToastUtils.showShort("学生列表为空");
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Takes one of two paths: a different student switches playback to them, and the current
     * student toggles between pause and resume. Either way, the preview bean is then synced and
     * broadcast to students.
     */
    @Override
    public void onPlayAudio(AudioAnswerStudentBean studentBean) {
        if (studentBean == null) return;
        int stuId = studentBean.getStuId();
        // The file check applies only when switching students; pausing or resuming the current one
        // needs no check.
        if (stuId != mIsPlayingStudentId && !FileUtil.isFileExist(studentBean.getAudioPath())) {
            ToastUtils.showShort("音频文件不存在！");
            return;
        }
        if (stuId != mIsPlayingStudentId) {
            // Takes the previous student off the play list. When nothing was playing (id 0), it
            // instead passes the new id to the play group's single-argument changePlayList.
            removeAnswerFromListAndChangeSort(mIsPlayingStudentId, stuId);
            List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
            // Resets progress on both the old and the new row and stops once both are found. If
            // one of them is missing, for example the previous id is 0, the whole list is scanned.
            for (int i = 0, isFoundNum = 0; i < data.size(); i++) {
                AudioAnswerStudentBean bean = data.get(i);
                if (bean.getStuId() == mIsPlayingStudentId) {
                    bean.setPlayProgress(0);
                    mStudentListAdapter.notifyItemChanged(i);
                    isFoundNum += 1;
                }
                if (bean.getStuId() == stuId) {
                    bean.setPlayProgress(0);
                    mStudentListAdapter.notifyItemChanged(i);
                    isFoundNum += 1;
                }
                if (isFoundNum == 2) break;
            }

            // This must be set before initMediaPlayer, which uses mIsPlayingStudentId to update
            // the play group. The file was checked above, so initMediaPlayer starts the preview.
            mIsPlayingStudentId = stuId;
            initMediaPlayer(studentBean.getAudioPath(), studentBean.getAudioTime());
        } else {
            if (mMediaPlayerManager != null) {
                if (mIsPreviewing) {
                    mMediaPlayerManager.pausePlayer();
                    mIsPreviewing = false;
                } else {
                    // Resumes from the last progress the player reported, not from the start.
                    mMediaPlayerManager.startPlayer(mCurrentPreviewTime);
                    mIsPreviewing = true;
                }
                mAudioAnswerPlayGroup.startOrPausePreview(stuId, mIsPreviewing);
            }
        }

        // The bean is built only when none exists, which is the first play or the first play after
        // a completion. Otherwise every field is overwritten, so the broadcast always describes
        // the current student.
        if (mAudioAnswerPreviewBean == null) {
            mAudioAnswerPreviewBean = new AudioAnswerPreviewBean(mAudioAnswerId, mIsPlayingStudentId, studentBean.getStuChineseName(), studentBean.getAudioUrl(), studentBean.getAudioTime(), mIsPreviewing, mCurrentPreviewTime);
        } else {
            mAudioAnswerPreviewBean.setStuId(mIsPlayingStudentId);
            mAudioAnswerPreviewBean.setStuName(studentBean.getStuChineseName());
            mAudioAnswerPreviewBean.setPreview(mIsPreviewing);
            mAudioAnswerPreviewBean.setAudioUrl(studentBean.getAudioUrl());
            mAudioAnswerPreviewBean.setAudioTime(studentBean.getAudioTime());
            mAudioAnswerPreviewBean.setProgress(mCurrentPreviewTime);
        }
        TeacherChannelSendManager.getInstance().startOrStopPreviewMsg(mAudioAnswerPreviewBean);
    }

    /**
     * Scrolls the first row whose first letter equals the touched letter to the top. Under the
     * name sort, rows sharing a letter sit together. A letter with no row does nothing.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        Log.d(TAG, "onTouchingLetterChanged: s=" + s);
        List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            AudioAnswerStudentBean bean = data.get(i);
            if (TextUtils.equals(String.valueOf(bean.getFirstLetter()), s)) {
                Log.d(TAG, "onTouchingLetterChanged: studentBean.name=" + bean.getStuChineseName());
                mLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /**
     * Called by the play group when it wants the next answer. The current student is paused and
     * taken off the play list before the group starts the next one.
     */
    @Override
    public void startPreviewNextStudent(AudioAnswerStudentBean playedStudentBean) {
        removeAnswerFromList(playedStudentBean.getStuId());
        mAudioAnswerPlayGroup.startPlayNext();
    }

    /**
     * 从正在播放列表 移除学生答案
     */
    private void removeAnswerFromList(int playedId) {
        if (mMediaPlayerManager != null && mIsPreviewing) {
            mMediaPlayerManager.pausePlayer();
            mIsPreviewing = false;
            mAudioAnswerPlayGroup.startOrPausePreview(playedId, mIsPreviewing);
        }
        List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            AudioAnswerStudentBean bean = data.get(i);
            if (bean.getStuId() == playedId) {
                bean.setInvite(false);
                mStudentListAdapter.notifyItemChanged(i);
                mAudioAnswerPlayGroup.changePlayList(false, bean);
                break;
            }
        }
    }

    /**
     * playedId 0 means no previous playback, so there is nothing to remove.
     */
    private void removeAnswerFromListAndChangeSort(int playedId, int hasPlayId) {
        if (playedId == 0) {
            mAudioAnswerPlayGroup.changePlayList(hasPlayId);
        } else {
            removeAnswerFromList(playedId);
        }
    }

    /**
     * The play group's own play and pause controls go through the same path as the list rows, so
     * the state stays in one place.
     */
    @Override
    public void startOrPauseStudent(AudioAnswerStudentBean studentBean) {
        //开始或暂停预览学生答案
        onPlayAudio(studentBean);
    }

    /**
     * Updates the recording flag of the matching student. Ids not in the list are ignored.
     */
    public void setStudentRecordState(AudioAnswerRecordStateBean stateBean) {
        int stuId = stateBean.getStuId();
        List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            AudioAnswerStudentBean bean = data.get(i);
            if (bean.getStuId() == stuId) {
                bean.setRecording(stateBean.isRecording());
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Marks the student's hand as raised. Nothing in this class clears the flag again.
     */
    public void askPlay(AskPlayBean askPlayBean) {
        int stuId = askPlayBean.getStuId();
        List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            AudioAnswerStudentBean bean = data.get(i);
            if (bean.getStuId() == stuId) {
                bean.setHand(true);
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Reuses one MediaPlayerManager and only swaps its path. Playback starts from 0, and the play
     * group gets the max progress, a zero progress and the playing state. If the file is missing,
     * it returns before any state changes.
     */
    private void initMediaPlayer(String audioUrl, int audioTime) {
        if (!FileUtil.isFileExist(audioUrl)) {
            ToastUtils.showShort("音频文件不存在！");
            return;
        }
        HLog.d(TAG, "初始化mediaPlayer audioUrl=" + audioUrl);
        if (mMediaPlayerManager == null) {
            mMediaPlayerManager = new MediaPlayerManager(audioUrl, this);
        } else {
            mMediaPlayerManager.setAudioPath(audioUrl);
        }
        mMediaPlayerManager.initPlayer();
        mCurrentPreviewTime = 0;
        mMediaPlayerManager.startPlayer(mCurrentPreviewTime);
        mAudioAnswerPlayGroup.setMaxProgress(mIsPlayingStudentId, audioTime);
        mAudioAnswerPlayGroup.onPreviewDataChange(mIsPlayingStudentId, mCurrentPreviewTime);
        mIsPreviewing = true;
        mAudioAnswerPlayGroup.startOrPausePreview(mIsPlayingStudentId, mIsPreviewing);
    }

    /**
     * Stores the progress at once so that pause, resume and reconnect sync see the latest value.
     * The row is looked up in the background and redrawn in onResult.
     */
    @Override
    public void onPreviewDataChanged(String audioPath, int progress, float volume) {
        mCurrentPreviewTime = progress;
        AbstractRxAsyncTask<Integer> asyncTask = new AbstractRxAsyncTask<Integer>() {
            @Override
            protected Integer call() {
                LLog.d(TAG, "onPreviewDataChanged: progress=" + progress);
                int index = -1;
                List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    AudioAnswerStudentBean bean = data.get(i);
                    if (bean.getStuId() == mIsPlayingStudentId) {
                        bean.setPlayProgress(progress);
                        index = i;
                        break;
                    }
                }
                return index;
            }

            @Override
            protected void onResult(Integer index) {
                if (index >= 0)
                    mStudentListAdapter.notifyItemChanged(index);
                // The play group is updated even when no row matched (index -1).
                mAudioAnswerPlayGroup.onPreviewDataChange(mIsPlayingStudentId, progress);
            }
        };
        asyncTask.execute();
    }

    /**
     * Resets the player state. The row's progress is set to 0 and its invite is cleared, then the
     * student leaves the play list and the playing id and preview bean are reset, so the next play
     * builds a new bean.
     */
    @Override
    public void onPreviewComplete(String audioPath) {
        HLog.d(TAG, "onPreviewComplete: 播放完成");
        mCurrentPreviewTime = 0;
        mIsPreviewing = false;
        AbstractRxAsyncTask<Integer> asyncTask = new AbstractRxAsyncTask<Integer>() {
            private int index = -1;
            private AudioAnswerStudentBean studentBean;

            @Override
            protected Integer call() {
                List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    AudioAnswerStudentBean bean = data.get(i);
                    if (bean.getStuId() == mIsPlayingStudentId) {
                        bean.setPlayProgress(0);
                        bean.setInvite(false);
                        index = i;
                        studentBean = bean;
                        break;
                    }
                }
                return index;
            }

            @Override
            protected void onResult(Integer index) {
                if (index >= 0) {
                    mStudentListAdapter.notifyItemChanged(index);
                    mAudioAnswerPlayGroup.startOrPausePreview(mIsPlayingStudentId, false);
                    mAudioAnswerPlayGroup.changePlayList(false, studentBean);
                    mAudioAnswerPreviewBean = null;//播放完成，将预览bean 置空
                    mIsPlayingStudentId = 0;
                }
                // Runs whether or not a row matched, so the play list advances either way.
                mAudioAnswerPlayGroup.startPlayNext();
            }
        };
        asyncTask.execute();
    }

    /**
     * Resets only the playback fields and the play-group state. Rows, play list and preview bean
     * stay as they were.
     */
    @Override
    public void onStopByError(String audioPath) {
        mCurrentPreviewTime = 0;
        mIsPreviewing = false;
        mAudioAnswerPlayGroup.startOrPausePreview(mIsPlayingStudentId, false);
        mIsPlayingStudentId = 0;
    }

    /**
     * Only starts the download. The row receives the audio later, when downloadAnswerSuccess runs.
     */
    public void receiveAudioAnswer(SubmitAudioAnswerBean audioAnswerBean) {
        int stuId = audioAnswerBean.getStuId();
        HLog.d(TAG, "有学生上交了音答 stuId=" + stuId);
        DownloadAudioAnswerService.startDownloadAction(AppManager.getAppManager().currentActivity(), mCreateTime, stuId, audioAnswerBean.getAudioUrl(), audioAnswerBean.getAudioTime(), audioAnswerBean.getAnswerTime());
    }

    /**
     * Hides the panel without removing it, so the list and playback state survive.
     */
    public void setViewVisibility(boolean visible) {
        if (mRootView != null)
            mRootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the downloaded audio into the matching row and into the play group. A row with an
     * audio URL no longer triggers invite messages when tapped.
     */
    public void downloadAnswerSuccess(AudioAnswerDownloadBean downloadBean) {
        int stuId = downloadBean.getStuId();
        List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            AudioAnswerStudentBean studentBean = data.get(i);
            if (studentBean.getStuId() == stuId) {
                studentBean.setAudioUrl(downloadBean.getAudioUrl());
                studentBean.setAudioPath(downloadBean.getAudioPath());
                studentBean.setAudioTime(downloadBean.getAudioTime());
                studentBean.setAnswerTime(downloadBean.getAnswerTime());
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
        mAudioAnswerPlayGroup.setStudentAudioPath(downloadBean);
    }

    /**
     * Resyncs a student who connects. A listed student gets their own answer state back; anyone
     * else is told to show the answer layout. Either way, an active preview is then resent to that
     * student.
     */
    public void onStudentConnect(int studentId) {
        HLog.d(TAG, "onStudentConnect: 有学生上线了 studentId=" + studentId);
        List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
        int size = data.size();
        if (size > 0) {
            AudioAnswerStudentBean studentBean;
            for (int i = 0; i < size; i++) {
                AudioAnswerStudentBean bean = data.get(i);
                if (bean.getStuId() == studentId) {
                    //学生在列表中，同步其答题状态
                    studentBean = bean;
                    // The stopped flag is sent as the inverse of the stop button's enabled state.
                    RestoreSelfAnswerBean answerBean = new RestoreSelfAnswerBean(mAudioAnswerId, !csbStopAudio.isEnabled(), studentId, studentBean.getStuChineseName(), studentBean.isHand(), studentBean.getAudioUrl(), studentBean.getAudioTime(), studentBean.isInvite());
                    TeacherChannelSendManager.getInstance().sendStudentSelfInfo(answerBean);
                    break;
                }
                // This check runs after the id test, so a match in the last row breaks out before
                // reaching it. It fires only when no row matched: with 3 rows and no match, the
                // message goes out at i = 2.
                if (i == size - 1) {//学生不在列表中，通知其显示音答界面
                    TeacherChannelSendManager.getInstance().sendShowAudioAnswerLayout(mAudioAnswerId, studentId);
                }
            }
        } else {//列表为空，通知学生显示音答界面
            TeacherChannelSendManager.getInstance().sendShowAudioAnswerLayout(mAudioAnswerId, studentId);
        }
        // The bean exists from the first play until playback completes, so a student joining
        // mid-preview gets the current progress and paused or playing state.
        if (mAudioAnswerPreviewBean != null) {
            mAudioAnswerPreviewBean.setPreview(mIsPreviewing);
            mAudioAnswerPreviewBean.setProgress(mCurrentPreviewTime);
            TeacherChannelSendManager.getInstance().startOrStopPreviewMsg(mAudioAnswerPreviewBean, studentId);
        }
    }

    /**
     * Called when a student goes out of sync; clears their recording flag so the row stops showing
     * recording.
     */
    public void onStudentOutSync(int studentId) {
        List<AudioAnswerStudentBean> data = mStudentListAdapter.getData();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            AudioAnswerStudentBean bean = data.get(i);
            if (bean.getStuId() == studentId) {
                bean.setRecording(false);
                mStudentListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
    }

    /**
     * Re-sorts in place by submission time and redraws the whole list. The handler calls it every
     * five seconds while the time sort is active.
     */
    private void refreshList() {
        HLog.d(TAG, "refreshList: 刷新上交时间排序");
        Collections.sort(mStudentListAdapter.getData(), new AnswerTimeComparator());
        mStudentListAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the panel only through a weak reference, so pending messages do not keep it reachable.
     * The no-argument Handler constructor binds to the looper of the thread that creates it, here
     * the thread that handles the sort click.
     */
    private static class RefreshHandler extends Handler {

        /**
         * The re-sort interval in milliseconds, used both as the first delay and as the repeat
         * delay.
         */
        static final int REFRESH_SPACE_TIME = 5000;

        static final int START_REFRESH = 1;

        private final WeakReference<AudioAnswerLayout> mWeakReference;

        RefreshHandler(AudioAnswerLayout layout) {
            mWeakReference = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioAnswerLayout answerLayout = mWeakReference.get();
            if (answerLayout != null) {
                if (msg.what == START_REFRESH)
                    answerLayout.refreshList();
            }
        }
    }

    /**
     * Fired when the area outside the panel is tapped; the implementer decides how to hide the
     * panel.
     */
    public interface OnHideListener {
        void onHideView();
    }
}
