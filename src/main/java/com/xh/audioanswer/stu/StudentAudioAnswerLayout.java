/*
 * Runs a student's audio-answer panel laid over the current activity. startShow inflates and
 * attaches the layout, then findView wires the recorder, wave animation, self-answer play group
 * and preview progress bar, and restores any earlier answer. A recording flows pressDown, then
 * onFinished, then upload, then submitAnswer, then a channel message, while pressRelease undoes
 * the recording UI. A classmate preview goes through startOrPauseAudio, which reuses a cached
 * download or starts a new one that returns through downloadAnswerSuccess; both routes end in
 * doSomethingAfterDownload, which drives one shared MediaPlayerManager. The flags mIsRecording,
 * mIsPreviewingSelf, mIsInvite and mIsStoppedAnswer decide visibility and preview volume, and
 * startShow must run before any method that touches the views.
 */
package com.xh.audioanswer.stu;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.stu.manager.AudioAnswerReqManager;
import com.xh.audioanswer.stu.manager.StudentChannelSendManager;
import com.xh.audioanswer.stu.weiget.SelfAnswerPlayGroup;
import com.xh.audioanswer.stu.weiget.StudentPreviewProgressGroup;
import com.xh.audioanswer.stu.weiget.WaveView;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.audioanswer.tea.manager.DownloadAudioAnswerService;
import com.xh.audioanswer_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.record.AudioRecordRelative;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.DateUtils;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.manager.MediaPlayerManager;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for a finished recording (onFinished), for preview playback events from
 * MediaPlayerManager, and for play-state changes of the student's own answer in the self-answer
 * play group.
 */
public class StudentAudioAnswerLayout implements AudioRecordRelative.AudioFinishRecorderListener,
        MediaPlayerManager.PreviewObserver
        , SelfAnswerPlayGroup.ISelfAnswerPlayObserver
{
    private static final String TAG = "AudioAnswerLayout";
    /**
     * Set after a successful submit, a restore download or a download of the student's own answer,
     * and emptied in removeView. inviteMeAnswer treats an empty value as "not answered yet", and
     * checkHasDownloaded uses it for the student's own entry.
     */
    private String mAudioPath;//录制的音频地址
    private View mRootView;
    private String mAudioAnswerId;//当前音答ID
    private String mCreateTime;//当前日期
    private SelfAnswerPlayGroup mSelfAudioPlayGroup;
    private StudentPreviewProgressGroup mProgressGroup;
    private TextView mTvInviteInfo;
    private AudioRecordRelative mRelativeAudio;
    private MediaPlayerManager mMediaPlayerManager;//媒体播放对象
    /**
     * The classmate answer currently selected for preview. Downloads are matched to it by stuId,
     * and onPreviewComplete and removeView clear it.
     */
    private AudioAnswerPreviewBean mCurrentPreviewAudio;//当前预览的音频学生信息
    private WaveView mWaveView;
    private boolean mIsInvite;//老师是否邀请回答
    private boolean mHasAnswerPermission;//学生是否有音答按钮enable权限
    private RestoreSelfAnswerBean mRestoreSelfAnswerBean;//恢复音答Bean
    private boolean mIsRecording;//当前是否录制
    /**
     * Mirrors the self-answer play group's play state via onPlayStateChange and, like recording,
     * feeds the preview volume decision.
     */
    private boolean mIsPreviewingSelf;//当前预览自己的录制文件
    private boolean mIsStoppedAnswer;//老师是否结束音答
    /**
     * Cache of classmates' downloaded answers, at most one entry per stuId. downloadAnswerSuccess
     * creates it on first use, the student's own downloads are never stored in it, and removeView
     * drops it.
     */
    private List<AudioAnswerDownloadBean>mDownloadAnswerList;//需要预览同学的下载id和状态集合

    /**
     * Stores the session inputs, attaches the panel full-size to the activity's content view at
     * the MEDIUM level, then binds views and restores state; this is the only place mRootView is
     * created.
     */
    public void startShow(BaseActivity activity, String audioAnswerId, RestoreSelfAnswerBean restoreSelfAnswerBean, boolean hasAnswerPermission)
    {
        mAudioAnswerId = audioAnswerId;
        mRestoreSelfAnswerBean = restoreSelfAnswerBean;
        mHasAnswerPermission = hasAnswerPermission;
        HLog.d("BtnLayout", "show: activity = " + activity + " mAudioAnswerId=" + mAudioAnswerId + " hasAnswerPermission=" + hasAnswerPermission + " mRestoreSelfAnswerBean=" + mRestoreSelfAnswerBean);
        // Inflating with a null parent discards the root's XML layout params, which is why
        // MATCH_PARENT params are set by hand on the next lines.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.layout_student_audio_answer_dialog_fragment, null);
        ViewGroup contentView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams viewLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(viewLp);
        ViewUtil.addView(contentView, mRootView, ViewUtil.ViewLevel.MEDIUM);
        contentView.requestLayout();
        HLog.d(TAG, "addView: " + "添加音答");
        // Runs only after the root view is attached, so restoreSelfAnswer can already show views
        // and start a download.
        findView(activity);
        mCreateTime = DateUtils.randomFileName4();//时间戳
    }

    // get views, set listeners
    private void findView(BaseActivity activity)
    {
        // Every view lookup goes through mRootView, so these fields are valid only once startShow
        // has inflated it.
        mProgressGroup = (StudentPreviewProgressGroup) mRootView.findViewById(R.id.progress_bar_student_audio_answer);
        mTvInviteInfo = (TextView) mRootView.findViewById(R.id.tv_invite_student_audio_answer);
        mRelativeAudio = (AudioRecordRelative) mRootView.findViewById(R.id.audio_relative_audio_student_audio_answer);
        mWaveView = (WaveView) mRootView.findViewById(R.id.wave_view_audio_student_audio_answer);
        mSelfAudioPlayGroup = (SelfAnswerPlayGroup) mRootView.findViewById(R.id.play_group_student_audio_answer);
        mRelativeAudio.setAudioFinishRecorderListener(this);
        mSelfAudioPlayGroup.setAudioAnswerId(mAudioAnswerId);
        mSelfAudioPlayGroup.setSelfAnswerPlayObserver(this);
        // Caps recording at 60 in the recorder's own time unit; the recorder reports the length it
        // actually recorded back through onFinished.
        mRelativeAudio.setMaxRecordTime(60);//设置录制时长
        // Without permission, no restore or recorder reveal happens and the play group is shown
        // with both answer-view flags false; with permission, restoreSelfAnswer picks one of
        // several layouts.
        if (mHasAnswerPermission)
        {//如果有回答权限
            restoreSelfAnswer(activity);
        }else{
            mSelfAudioPlayGroup.setAnswerViewsVisibility(false,false);
            mSelfAudioPlayGroup.showAnimator();
        }

    }

    /**
     * 恢复自己的音答
     */
    private void restoreSelfAnswer(BaseActivity activity)
    {
        // Three restore cases. If the teacher has stopped, only the hand state is shown. If there
        // is no audio URL, the recorder and the invite hint are shown. If a URL exists, the file
        // is downloaded and the result later takes the restore branch of doSomethingAfterDownload.
        if (mRestoreSelfAnswerBean != null)
        {//音答状态恢复
            String audioUrl = mRestoreSelfAnswerBean.getAudioUrl();
            mIsStoppedAnswer = mRestoreSelfAnswerBean.isStopped();
            if (mIsStoppedAnswer)
            {//学生直接显示是否举手状态
                mSelfAudioPlayGroup.setAnswerViewsVisibility(false, true);
                mSelfAudioPlayGroup.showAnimator();
            } else if (TextUtils.isEmpty(audioUrl))
            {//无音频 就是没有做过音答
                mRelativeAudio.setVisibility(View.VISIBLE);
                mIsInvite = mRestoreSelfAnswerBean.isInvite();
                mTvInviteInfo.setVisibility(mIsInvite ? View.VISIBLE : View.INVISIBLE);
                mSelfAudioPlayGroup.setAnswerViewsVisibility(false, true);
            } else
            { //需要下载音频
                mSelfAudioPlayGroup.setAnswerViewsVisibility(true, true);
                // The trailing true is the flag the preview downloads pass as false; when the
                // downloaded bean reports isRestore(), doSomethingAfterDownload fills the
                // self-answer play group from it.
                DownloadAudioAnswerService.startDownloadAction(activity, mCreateTime, mRestoreSelfAnswerBean.getStuId(), mRestoreSelfAnswerBean.getStuName(), mRestoreSelfAnswerBean.getAudioUrl(), mRestoreSelfAnswerBean.getAudioTime(), true);
            }
        }else{
            // No restore bean means a fresh session, so only the recorder is revealed.
            mRelativeAudio.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinished(int seconds, String path)
    {
        mIsRecording = false;
        CommonDialogHelper.getInstance().showProgress();
        startUploadAudio(path, seconds); // upload file
    }

    /**
     * 上传音频文件
     *
     * @param path
     * @param seconds
     */
    private void startUploadAudio(final String path, final int seconds)
    {
        // The upload result decides the next step: success chains into submitAnswer with the same
        // local path and length, and failure hides progress and offers a retry dialog.
        UploadFileManager.INSTANCE.singleUpload(path, new UploadFileManager.UploadFileResultObserver()
        {
            @Override
            public void onSingleSuccessCallBack(String url)
            {
                HLog.d(TAG, "onBatchSuccessCallBack: " + "上传音频成功" + " 录制完成 时长=" + seconds + " 本地文件路径=" + path + " 线上路径=" + url);
                submitAnswer(path, url, seconds);
            }

            @Override
            public void onFailedCallBack(String msg, int errorCode, String errorStr)
            {
                ToastUtils.showShort("上传音频失败 errorCode=" + errorCode + " errorStr=" + errorStr);
                CommonDialogHelper.getInstance().hideProgress();
                CommonNewInstanceDialogHelper.getInstance()
                        .setMsgContent("上传音频失败，请尝试重新提交或者重新回答！")
                        .setFirstButtonText(Utils.getString(R.string.reAnswer))
                        .setSecButtonText(Utils.getString(R.string.submitAgain))
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener()
                        {
                            @Override
                            public void firstButtonClick()
                            {
                                HLog.d(TAG, "firstButtonClick: 学生选择重新录制回答");
                            }

                            @Override
                            public void secButtonClick()
                            {
                                HLog.d(TAG, "firstButtonClick: 学生选择再次提交");
                                // Retrying repeats the upload with the same local file and length;
                                // the recording is not redone.
                                startUploadAudio(path, seconds);
                            }
                        })
                        .show();
            }
        }, false);
    }

    /**
     * 提交音答答案
     *
     * @param path
     * @param url
     * @param seconds
     */
    private void submitAnswer(final String path, final String url, final int seconds)
    {
        // The server reply must be a Boolean. true means accepted, false or a non-Boolean value
        // only shows a toast, and a request failure opens the same retry dialog as the upload.
        AudioAnswerReqManager.getInstance().submitAudioAnswer(mAudioAnswerId, url, new AudioAnswerReqManager.IRequestResultObserver()
        {
            @Override
            public void onSuccess(Object data)
            {
                if (data instanceof Boolean)
                {
                    if ((Boolean) data)
                    {//success  回答成功
                        mSelfAudioPlayGroup.setAudioInfo(path, seconds);
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "onSuccess: " + "回答成功");
                        // Tells the channel that this student submitted, sending the remote URL
                        // and the length in seconds so others can fetch the answer.
                        StudentChannelSendManager.getInstance().sendAudioAnswerMsg(new SubmitAudioAnswerBean(mAudioAnswerId, StudentClassRoomConfig.getInstance().getStudentId(), url, seconds, SystemClock.currentThreadTimeMillis()));
                        // Once this is non-empty, inviteMeAnswer stops toggling the hand-raise
                        // wave for this student.
                        mAudioPath = path;
                        if (mIsInvite)
                        { //关闭举手动画
                            mWaveView.stop();
                            mWaveView.setVisibility(View.INVISIBLE);
                            mTvInviteInfo.setVisibility(View.GONE);
                        }
                        // If the teacher stopped answering during the recording, pressRelease has
                        // already hidden the recorder. Inside this branch the first visibility
                        // argument is always true.
                        if (!mIsStoppedAnswer){//老师没有停止回答
                            mRelativeAudio.setVisibility(View.GONE);
                            mSelfAudioPlayGroup.setAnswerViewsVisibility(!mIsStoppedAnswer, true);
                            mSelfAudioPlayGroup.showAnimator();
                        }
                    } else
                    {//failed
                        ToastUtils.showShort("回答失败了");
                        CommonDialogHelper.getInstance().hideProgress();
                    }
                } else
                {
                    ToastUtils.showShort("获取音答enable数据异常");
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorStr)
            {
                ToastUtils.showShort("回答失败");
                CommonDialogHelper.getInstance().hideProgress();
                CommonNewInstanceDialogHelper.getInstance()
                        .setMsgContent("回答失败，请尝试重新提交或者重新回答！")
                        .setFirstButtonText(Utils.getString(R.string.reAnswer))
                        .setSecButtonText(Utils.getString(R.string.submitAgain))
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener()
                        {
                            @Override
                            public void firstButtonClick()
                            {
                                HLog.d(TAG, "firstButtonClick: 学生选择重新录制回答");
                            }

                            @Override
                            public void secButtonClick()
                            {
                                HLog.d(TAG, "firstButtonClick: 学生选择再次提交");
                                submitAnswer(path, url, seconds);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 开始录制音答
     */
    public void pressDown()
    {
        mIsRecording = true;
        mWaveView.stop();
        mWaveView.setVisibility(View.INVISIBLE);
        mRelativeAudio.setAlpha(0.4f);
        setPreviewVolume(true);// 页面关闭音频
        StudentChannelSendManager.getInstance().sendRecordStateMsg(new AudioAnswerRecordStateBean(mAudioAnswerId, StudentClassRoomConfig.getInstance().getStudentId(), true));
        AudioAnswerReqManager.getInstance().startAudioAnswer(mAudioAnswerId, new AudioAnswerReqManager.IRequestResultObserver()
        {
            @Override
            public void onSuccess(Object data)
            {
                if (data instanceof Boolean)
                {
                    // A false reply means the teacher has ended the session. pressRelease restores
                    // alpha, volume and the "not recording" broadcast, then the recorder is hidden
                    // and the hand state shown.
                    if (!(boolean) data)
                    {//老师已经被停止音答
                        ToastUtils.showShort("老师已经停止作答！");
                        pressRelease();
                        mRelativeAudio.setVisibility(View.GONE);
                        mSelfAudioPlayGroup.setAnswerViewsVisibility(false, true);
                        mSelfAudioPlayGroup.showAnimator();
                    }
                } else
                {
                    ToastUtils.showShort("获取音答enable数据异常");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorStr)
            {
                ToastUtils.showShort("获取音答enable失败");
            }
        });
    }

    /**
     * 停止录制
     */
    public void pressRelease()
    {
        mIsRecording = false;
        // A stop takes priority over an invite; with neither, the wave stays hidden.
        if (mIsStoppedAnswer){
            mTvInviteInfo.setVisibility(View.GONE);
            mRelativeAudio.setVisibility(View.GONE);
            mSelfAudioPlayGroup.setAnswerViewsVisibility(false, true);
            mSelfAudioPlayGroup.showAnimator();
        }else if (mIsInvite)
        {
            mWaveView.setVisibility(View.VISIBLE);
            mWaveView.start();
        }
        setPreviewVolume(false);
        mRelativeAudio.setAlpha(1f);
        StudentChannelSendManager.getInstance().sendRecordStateMsg(new AudioAnswerRecordStateBean(mAudioAnswerId, StudentClassRoomConfig.getInstance().getStudentId(), false));
    }

    /**
     * 学生音答时候下载完老师检查状态
     */

    private void doSomethingAfterDownload(AudioAnswerDownloadBean bean)
    {
        if (bean.isRestore())
        {//恢复自己的回答
            mAudioPath = bean.getAudioPath();
            mSelfAudioPlayGroup.setAudioInfo(mAudioPath,bean.getAudioTime());
            mSelfAudioPlayGroup.setHand(mRestoreSelfAnswerBean != null && mRestoreSelfAnswerBean.isHand());
            mSelfAudioPlayGroup.showAnimator();
            mRestoreSelfAnswerBean = null;
        }else
        {
            // Example: preview stuId 7 at progress 12 with isPreview true. The bar shows the name,
            // length and 12, the player loads the file and starts from 12, and the volume is then
            // set to match recording or self-playback.
            if (mCurrentPreviewAudio != null && bean.getStuId() == mCurrentPreviewAudio.getStuId())
            {//预览该回答
                mProgressGroup.setAudioTime(bean.getStuName(), bean.getAudioTime());
                int progress = mCurrentPreviewAudio.getProgress();
                mProgressGroup.setPlayProgress(progress);
                // For a pause request, only the bar is updated and no player is started.
                if (mCurrentPreviewAudio.isPreview())
                {
                    initMediaPlayer(bean.getAudioPath());
                    mMediaPlayerManager.startPlayer(progress);
                }
                setPreviewVolume(mIsRecording || mIsPreviewingSelf);
            }
        }
    }

    /**
     * Returns a usable local bean or null, which makes the caller download. While the cache is
     * null, this returns null even for the student's own id, because the null check comes first.
     */
    private AudioAnswerDownloadBean checkHasDownloaded(AudioAnswerPreviewBean answer)
    {
        if (mDownloadAnswerList == null) return null;
        int stuId = answer.getStuId();
        // The student's own answer is never cached, so a bean is built from mAudioPath instead.
        if (StudentClassRoomConfig.getInstance().getStudentId() == stuId){//自己
            return new AudioAnswerDownloadBean(stuId,answer.getStuName(),answer.getAudioUrl(),mAudioPath,answer.getAudioTime(),0,false);
        }
        for (AudioAnswerDownloadBean answer1 : mDownloadAnswerList)
        {
            if (answer1.getStuId() == stuId)
            {
                // Clearing the restore flag makes doSomethingAfterDownload treat the cached entry
                // as a preview rather than a restore.
                answer1.setRestore(false);
                return answer1;
            }
        }
        return null;
    }

    /**
     * 播放暂停
     * @param preview
     */
    public void startOrPauseAudio(AudioAnswerPreviewBean preview)
    {
        int stuId = preview.getStuId();
        int progress = preview.getProgress();
        if (preview.isPreview())
        {//需要预览
            HLog.d(TAG, "startOrPauseAudio: " + "开始播放" + stuId + "的音频，从" + progress + "开始播放");
            if (mCurrentPreviewAudio != null && mCurrentPreviewAudio.getStuId() == stuId)
            {//点击同一个地方，恢复预览
                mCurrentPreviewAudio = preview;
                if (mMediaPlayerManager != null){
                    mMediaPlayerManager.pausePlayer();
                    mProgressGroup.setPlayProgress(progress);
                    mMediaPlayerManager.startPlayer(progress);
                }else
                {
                    // The player may not exist yet, for example when the first request for this
                    // student arrived while its file was still downloading.
                    AudioAnswerDownloadBean checkHasDownloaded = checkHasDownloaded(preview);
                    if (checkHasDownloaded == null){
                        DownloadAudioAnswerService.startDownloadAction(AppManager.getAppManager().currentActivity(), mCreateTime, stuId,preview.getStuName(),preview.getAudioUrl(),preview.getAudioTime(),false);
                    }else{
                        doSomethingAfterDownload(checkHasDownloaded);
                    }
                }
                // Here the recorder's pressed state stands in for mIsRecording when choosing the
                // preview volume.
                setPreviewVolume(mRelativeAudio.isPressed() || mIsPreviewingSelf);
            } else
            {
                mProgressGroup.showAnimator();
                mCurrentPreviewAudio = preview;
                mProgressGroup.setPlayProgress(progress);
                if (mMediaPlayerManager != null)
                    mMediaPlayerManager.pausePlayer();
                AudioAnswerDownloadBean checkHasDownloaded = checkHasDownloaded(preview);
                if (checkHasDownloaded == null){
                    DownloadAudioAnswerService.startDownloadAction(AppManager.getAppManager().currentActivity(), mCreateTime, stuId,preview.getStuName(),preview.getAudioUrl(),preview.getAudioTime(),false);
                }else{
                    doSomethingAfterDownload(checkHasDownloaded);
                }
            }
        } else
        {
            // A pause still records the new progress. If it targets a student who is not selected,
            // that student's file is loaded but, since isPreview is false, not played.
            HLog.d(TAG, "startOrPauseAudio: " + "暂停播放" + stuId + "的音频，当前进度" + progress);
            if (mMediaPlayerManager != null)
                mMediaPlayerManager.pausePlayer();
            mProgressGroup.setPlayProgress(progress);
            if (mCurrentPreviewAudio != null && mCurrentPreviewAudio.getStuId() == stuId)
            {
                mCurrentPreviewAudio = preview;
                if (mMediaPlayerManager != null)
                    mMediaPlayerManager.pausePlayer();
            } else
            {
                mProgressGroup.showAnimator();
                mCurrentPreviewAudio = preview;
                AudioAnswerDownloadBean checkHasDownloaded = checkHasDownloaded(preview);
                if (checkHasDownloaded == null)
                {
                    DownloadAudioAnswerService.startDownloadAction(AppManager.getAppManager().currentActivity(), mCreateTime, stuId,preview.getStuName(),preview.getAudioUrl(),preview.getAudioTime(),false);
                }else{
                    doSomethingAfterDownload(checkHasDownloaded);
                }
            }
        }
    }

    /**
     * 设置当前预览音量
     *
     * @param open
     */
    private void setPreviewVolume(boolean open)
    {
        // The player may not exist yet, but the progress group's preview state is always updated,
        // so this needs the views from startShow.
        if (mMediaPlayerManager != null)
            mMediaPlayerManager.setVolume(open);
        mProgressGroup.setPreviewState(open);
    }


    /**
     * 初始化MediaPlayer
     *
     * @param path
     */
    private void initMediaPlayer(String path)
    {
        HLog.d(TAG, "setAudioInfo: fileUrl=" + path);
        if (mMediaPlayerManager == null)
        {
            mMediaPlayerManager = new MediaPlayerManager(path, this);
        } else
        {
            mMediaPlayerManager.setAudioPath(path);//改变路径
        }
        mMediaPlayerManager.initPlayer();
    }

    @Override
    public void onStopByError(String audioPath)
    {

    }

    @Override
    public void onPreviewDataChanged(String audioPath, int seconds, float index)
    {
        // The player reports position in seconds, which is the same unit the progress bar receives
        // from AudioAnswerPreviewBean.getProgress().
        mProgressGroup.setPlayProgress(seconds);
    }

    @Override
    public void onPreviewComplete(String audioPath)
    {
        // Clearing the selection makes the next request for the same student take the "other
        // student" branch, which shows the bar again and reloads the file.
        mCurrentPreviewAudio = null;
        mProgressGroup.hideAnimator();
    }

    @Override
    public void onPlayStateChange(boolean isStart)
    {
        // When the student's own answer starts or stops, the classmate preview volume follows the
        // same state.
        mIsPreviewingSelf = isStart;
        setPreviewVolume(isStart);
    }


    /**
     * Detaches the panel and resets every field that startShow, the flags and the cache depend on.
     * The player is stopped and dropped, so the next preview builds a new one.
     */
    public void removeView()
    {
        if (mRootView != null)
        {
            HLog.d(TAG, "removeView: " + "移除音答");
            ViewUtil.removeFromParent(mRootView);
            mRootView = null;
        }
        mAudioAnswerId = "";
        mCreateTime = "";
        mIsInvite = false;
        mHasAnswerPermission = false;
        if (mMediaPlayerManager != null)
            mMediaPlayerManager.stopPlay();
        mMediaPlayerManager = null;
        mCurrentPreviewAudio = null;
        mAudioPath = "";
        mRestoreSelfAnswerBean  = null;
        mIsRecording = false;
        mIsPreviewingSelf = false;
        mIsStoppedAnswer = false;
        if (mDownloadAnswerList != null)
        {
            mDownloadAnswerList.clear();
        }
        mDownloadAnswerList = null;
    }

    /**
     * 老师邀请回答
     * @param inviteBean
     */
    public void inviteMeAnswer(AudioAnswerInviteBean inviteBean){
        // Always updates the invite hint and shows a toast. The wave animation changes only before
        // this student has an answer and while not recording; otherwise pressRelease restarts it
        // later if still invited.
        mIsInvite = inviteBean.isInvite();
        mTvInviteInfo.setVisibility(mIsInvite ? View.VISIBLE : View.INVISIBLE);
        ToastUtils.showShort(mIsInvite ? "老师邀请你回答":"老师取消邀请你回答");
        if (TextUtils.isEmpty(mAudioPath) && !mIsRecording){//播放举手动画
            if (mIsInvite)
            {
                mWaveView.setVisibility(View.VISIBLE);
                mWaveView.start();
            }else{
                mWaveView.stop();
                mWaveView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 老师结束作答
     */
    public void stopAnswer(){
        // While recording, the view changes are left to pressRelease, which checks
        // mIsStoppedAnswer, and submitAnswer then skips hiding the recorder.
        ToastUtils.showShort("老师已经停止作答！");
        mIsStoppedAnswer = true;
        if (!mIsRecording){
            mRelativeAudio.setVisibility(View.GONE);
            mSelfAudioPlayGroup.setAnswerViewsVisibility(false, true);
            mSelfAudioPlayGroup.showAnimator();
            if (mIsInvite)
            {
                mWaveView.stop();
                mWaveView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 下载完成
     * @param download
     */
    public void downloadAnswerSuccess(AudioAnswerDownloadBean download){
        // The student's own download only sets mAudioPath; a classmate's download is cached before
        // being passed on.
        HLog.d(TAG, "下载完成学生音答文件");
        int stuId = download.getStuId();
        if (stuId == StudentClassRoomConfig.getInstance().getStudentId())
        {//自己的回答
            mAudioPath = download.getAudioPath();
        }else{
            if (mDownloadAnswerList == null)
            {
                mDownloadAnswerList = new ArrayList<>();
                mDownloadAnswerList.add(download);
            }else{
                int size = mDownloadAnswerList.size();
                // The append happens only when the last index is reached without a match. Example:
                // with cached ids [3,5], a download for 8 reaches i=1 with no match and is
                // appended, while one for 5 ends the loop at i=1 and is not added again.
                for (int i =0 ; i < size && mDownloadAnswerList.get(i).getStuId() != stuId ;i++){
                   if (i == size -1)mDownloadAnswerList.add(download);
                }
            }
        }
        // Forwarded in every case, so a restore fills the self-answer play group and a match with
        // the selected preview starts or positions playback.
        doSomethingAfterDownload(download);
    }
}
