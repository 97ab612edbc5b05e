/*
 * Drives the student-side courseware player in a synchronized lesson: it loads the courseware and
 * fetches its mark points, then plays, pauses or seeks in response to status messages, auto-class
 * controls and mark points reached during playback. init stores the path, task id and source id,
 * hooks this object to the player's prepare and progress callbacks, and either hands the path
 * straight to an ExoPlayerController or downloads and unzips it first. Synchronization starts in
 * loadDataDone only once both the mark-point request and player preparation have finished, in
 * whichever order they arrive. The isPausePlay flag, the last reported playerProgress and the
 * delayed pauseCourseRunnable are shared by the status handler, the progress callback and the
 * auto-resume after a mark point. onDestroy unregisters the listeners that init adds and clears
 * the shared singletons.
 */
package com.xh.stusynplayer.stu.presenter;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.exoplayer.ExoPlayerController;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.synplayer.bean.SpeedBean;
import com.xh.business_module.synchronous.synplayer.bean.SynPlayerBean;
import com.xh.business_module.synchronous.synplayer.bury.LeavingMsgClickBuryEvent;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.stusynplayer.common.utils.StuCwpUnzipUntil;
import com.xh.stusynplayer.stu.bean.DotListStuBean;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;
import com.xh.stusynplayer.stu.bury.SynPlayBury;
import com.xh.stusynplayer.stu.helper.StuLeavingMsgStatusHelper;
import com.xh.stusynplayer.stu.manager.StuSynPlayerManager;
import com.xh.stusynplayer.stu.manager.SynstuplayerHandupManager;
import com.xh.stusynplayer.stu.manager.SynstuplayerWendaManager;
import com.xh.stusynplayer.stu.manager.narrator.NarratorManager;
import com.xh.stusynplayer.stu.model.StuSynPlayerModel;
import com.xh.stusynplayer.stu.ui.ISynStuPlayerView;
import com.xh.stusynplayer.synchronizer.manager.SynchronizerStuManager;
import com.xh.stusynplayer_module.R;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;
import java.util.Map;

public class SynStuPlayerPresenter implements ISynStuPlayerPresenter,
        IPlayerProgressChangeListener, IPlayerPrepareListener, StuCwpUnzipUntil.OnUnZipCwpListener {

    private final String TAG = "SynStuPlayerPresenter";
    /**
     * Set in init. Most methods use it without a null check, so init must run before any of them,
     * resetData included.
     */
    private IPlayerController mPlayerController;
    /**
     * Cleared in onDestroy, and the null checks throughout then turn view callbacks into no-ops.
     * showPrepareDialog casts it to BaseActivity, so the implementation must be one.
     */
    private ISynStuPlayerView mISynStuPlayerView;

    /**
     * Mark points passed to StuSynPlayerManager.doStartPlay. The same list is also stored in
     * markPointStuResList for the pause check and the narrator.
     */
    private List<MarkpointStuRes> markpointStuResList;
    private String mTaskId, mPath, sourceId;
    private boolean isNeedUnZip;
    /**
     * Last progress reported by onProgressChange. checkMarkPointEvent reads it as the previous
     * value, while the hand-up, bury and auto-resume code use it as the current position.
     */
    private int playerProgress = 0;
    /**
     * Set by onPrepareComplete. Together with isGetDotListDone it gates loadDataDone, and it also
     * stops onProgressChange from pausing on mark points before the player is prepared.
     */
    private boolean isOnPreCompletion = false;
    /**
     * 是否获取课件打点数据
     */
    private boolean isGetDotListDone = false;
    /**
     * Duration read from the controller after preparation. It is 0 until then, and again after
     * resetData.
     */
    private int mDuration;
    /**
     * Set by onPlayComplete and cleared on init and resetData. Resume paths skip resumePlayer
     * while it is true.
     */
    private boolean isPlayComplete = false;

    /**
     * Created only when the dot list loads with non-null data. It receives each progress update
     * and is cleared in onDestroy.
     */
    private NarratorManager narratorManager;
    /**
     * 暂停或播放
     */
    private boolean isPausePlay = false;

    public SynStuPlayerPresenter(ISynStuPlayerView mISynStuPlayerView) {

        this.mISynStuPlayerView = mISynStuPlayerView;
    }

    @Override
    public void init(SynchronousBean bean, IPlayerController playerController) {

        this.mPlayerController = playerController;
        mPath = bean.getPath();
        mTaskId = bean.getTaskId();
        sourceId = bean.getSourceId();

        Log.d(TAG, "initView: 课件路径: " + mPath + " mTaskId: " + mTaskId);

        // Registers the leaving-message and hand-up listeners and initializes the synchronizer
        // before any courseware loads.
        init();

        // Cleared so that a resume after an earlier completion is not skipped.
        setPlayComplete(false);

        // With an empty path nothing is loaded and the dot list is never requested, so
        // loadDataDone never starts synchronization.
        if (!TextUtils.isEmpty(mPath)) {
            setControllerListener();
            // ExoPlayer takes the path directly. The other controller needs the unzipped
            // directory, which the private initCourse produces asynchronously and then passes to
            // the controller.
            if (videoPlayerMode()) {
                mPlayerController.initCourse(mPath);

            } else {
                initCourse(mPath);
            }

            // Requested in parallel with loading. Its callbacks and onPrepareComplete each call
            // loadDataDone, and whichever finishes second starts synchronization.
            getDotList();
        }

    }

    /**
     * 获取打点信息
     */
    private void getDotList() {
        // This progress dialog may stay up past onPrepareComplete, which hides it only if this
        // request has already finished.
        CommonDialogHelper.getInstance().showProgress();
        StuSynPlayerModel.getDotList(mTaskId, new StuSynPlayerModel.OnDotListListener() {
            @Override
            public void onDotListSuccess(DotListStuBean bean) {

                // Set before loadDataDone so the check there can pass if the player is already
                // prepared. markpointStuResList, which doStartPlay uses, is assigned first; the
                // copy used for mark-point checks and the narrator is assigned after loadDataDone.
                isGetDotListDone = true;
                markpointStuResList = bean.getData();
                CommonDialogHelper.getInstance().hideProgress();
                loadDataDone();
                markPointStuResList = bean.getData();
                // The narrator is built only while a view is attached and the data is not null.
                if (mISynStuPlayerView != null && markPointStuResList != null) {
                    HLog.d(TAG, "初始化NarratorManager ");
                    narratorManager = new NarratorManager(markPointStuResList, mTaskId);
                }
            }

            @Override
            public void onDotListFailed(int code, String msg) {

                HLog.d(TAG, "获取打点信息失败: code: " + code + " msg: " + msg);
                // Marked done even on failure so that onPrepareComplete hides the progress.
                // loadDataDone is not called here; the exit dialog is shown instead.
                isGetDotListDone = true;
                CommonDialogHelper.getInstance().hideProgress();
                if (mISynStuPlayerView != null) {
                    showUnzipFailed("获取信息失败!");
                }
            }
        });
    }

    /**
     * Switches courseware within the session. Speed goes back to 1.0, the player pauses, and
     * progress, duration, status and isPlayComplete are cleared. Unlike init, this method does not
     * fetch the dot list. mPlayerController must already have been set by init.
     */
    @Override
    public void resetData(SynchronousBean bean) {

        // Speed and pause go to the controller before the new path loads, so they act on the
        // courseware currently loaded.
        mPlayerController.setSpeed(1.0f);
        mPlayerController.pausePlayer();
        isNeedUnZip = false;
        playerProgress = 0;
        mDuration = 0;
        mStatus = 0;
        mPath = bean.getPath();
        mTaskId = bean.getTaskId();
        sourceId = bean.getSourceId();

        Log.d(TAG, "更换课件 initView: 课件路径: " + mPath + " mTaskId: " + mTaskId);

        // Repeats the same listener registration and synchronizer init that init performs.
        init();

        setPlayComplete(false);

        // isGetDotListDone and isOnPreCompletion keep their earlier values, so the next
        // onPrepareComplete calls loadDataDone straight away and restarts synchronization with the
        // mark points already held.
        if (!TextUtils.isEmpty(mPath)) {
            setControllerListener();
            if (videoPlayerMode()) {
                mPlayerController.initCourse(mPath);

            } else {
                initCourse(mPath);
            }
        }

    }

    @Override
    public void setPlayerSpeed(String speed) {

        HLog.d("dev_log", "收到的播放速度：" + speed + "  Build.VERSION.SDK_INT ： " + Build.VERSION.SDK_INT);
        // Speed arrives as JSON. If it does not parse into a SpeedBean, or no controller is set
        // yet, the call does nothing.
        SpeedBean speedBean = GsonUtil.fromJson(SpeedBean.class, speed);
        if (speedBean != null && mPlayerController != null) {
            float speedFloat = speedBean.getSpeed();
            // The controller and the view get the same value, so the displayed speed matches
            // playback.
            mPlayerController.setSpeed(speedFloat);
            if (mISynStuPlayerView != null) {
                mISynStuPlayerView.setSpeed(speedFloat);
            }
        }
    }

    @Override
    public void receiveStatusInfo(SynPlayerBean bean) {

        HLog.d(TAG, "接收课件同步状态信息: " + (bean == null ? "null" : bean.toString()));
        if (bean != null) {
            // Stored in the field because liveAndPlayerStatus switches on mStatus, not on the bean
            // passed to it.
            mStatus = bean.getStatus();
            int currentProgress = bean.getCurrentProgress();
            HLog.d(TAG, "进度currentProgress: " + currentProgress
                    + " mStatus: " + mStatus + " mDuration: " + mDuration);

            liveAndPlayerStatus(bean, currentProgress);
        }
    }

    /**
     * Auto-class pause or resume from the player status listener. Unlike pausePlayer and
     * startPlayer, it leaves isPausePlay, the pending auto-resume and the pen mark untouched.
     * Resume is skipped once playback has completed.
     */
    public void setAutoClassPauseOrResume(boolean isPause) {

        HLog.d(TAG, "setAutoClassPauseOrResume 课件状态：" + "isPause: " + isPause);
        if (isPause) {
            mPlayerController.pausePlayer();
        } else {
            closeDialog();
            if (!isPlayComplete()) {
                mPlayerController.resumePlayer();
            }
        }
    }

    /**
     * Opening the quick tools pauses playback, disables the leaving-message view and hides
     * handwriting. Closing reverses each step, closes the prepare dialog and resumes unless
     * playback has completed.
     */
    public void setAutoClassBtnOpen(boolean isOpen) {
        HLog.d(TAG, "setAutoClassBtnOpen 课件状态：" + "isOpen: " + isOpen);
        if (isOpen) {
            setLeavingViewStatus(false);
            mPlayerController.pausePlayer();
            if (SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface() != null)
                SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface().stuHideHandWriting();
        } else {
            closeDialog();
            setLeavingViewStatus(true);
            if (!isPlayComplete()) {
                mPlayerController.resumePlayer();
            }
            if (SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface() != null)
                SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface().stuShowHandWriting();
        }
    }

    /**
     * Last status code from receiveStatusInfo. resetData sets it to 0, which matches no case in
     * liveAndPlayerStatus.
     */
    private int mStatus;

    /**
     * 处理直播和课件状态
     */
    @Override
    public void liveAndPlayerStatus(SynPlayerBean bean, int currentProgress) {
        // Acts on the mStatus field, so a caller other than receiveStatusInfo gets the last stored
        // status, not the status in bean. Codes without a case, 0 included, do nothing.
        switch (mStatus) {
            // 1 and 10 pause through the controller directly. isPausePlay is set, but the pending
            // auto-resume is not cancelled, and handwriting and the pen mark are left as they are.
            case 1:
            case 10:
                closeDialog();
                setPausePlay(true);
                mPlayerController.pausePlayer(currentProgress);
                setLeavingViewStatus(false);
                break;
            // Pauses through pausePlayer, which also cancels any auto-resume, hides handwriting
            // and hides pen marks. The prepare dialog is not closed.
            case 9:
                HLog.d(TAG, "暂停播放 SYNC_PLAYER_STATE_PAUSE ");
                setLeavingViewStatus(false);
                pausePlayer(currentProgress);
                break;
            case 4:
            case 5:
                closeDialog();
                setLeavingViewStatus(true);
                // Worked case: with mDuration 60000 and currentProgress 60000, a finished bean
                // keeps the player paused at the end and an unfinished one resumes without
                // seeking. At 30000 the player seeks and starts there. Before onPrepareComplete
                // mDuration is 0, so any non-negative progress takes the first branch.
                if (currentProgress >= mDuration) {
                    if (bean.isPlayingFinished()) {
                        pausePlayer(currentProgress);
                    } else {
                        // resumePlayer goes to the controller directly, so isPausePlay and the pen
                        // mark keep their previous values.
                        mPlayerController.resumePlayer();
                    }
                } else {
                    startPlayer(currentProgress);
                }
                if (SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface() != null)
                    SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface().stuShowHandWriting();
                break;
            // 3 and 6 close the prepare dialog and then pause the same way as case 9.
            case 3:
            case 6:
                closeDialog();
                setLeavingViewStatus(false);
                pausePlayer(currentProgress);
                break;
            // Same playback handling as 4 and 5, except that the prepare dialog is left open.
            case 7:
                setLeavingViewStatus(true);
                if (currentProgress >= mDuration) {
                    if (bean.isPlayingFinished()) {
                        pausePlayer(currentProgress);
                    } else {
                        mPlayerController.resumePlayer();
                    }
                } else {
                    startPlayer(currentProgress);
                }
                if (SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface() != null)
                    SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface().stuShowHandWriting();
                HLog.d(TAG, "播放并且关闭广播 AgoraTutorStuVoiceChatManager leaveChannel");
                break;
            // Only resets the role flag in LiveManager; playback is not touched.
            case 8:
                LiveManager.getInstance().setStuChangeRole(false);
                HLog.d(TAG, "暂时不关闭广播");
                break;
            // Pauses and shows the non-cancellable prepare dialog. It closes on a later status 1,
            // 3, 4, 5, 6 or 10, or on an auto-class resume.
            case 11:
                setLeavingViewStatus(false);
                pausePlayer(currentProgress);
                showPrepareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * closeDialog clears this in every case, including when dismiss throws.
     */
    private CustomDialog mCustomDialog;

    private void showPrepareDialog() {
        // Avoids stacking a second dialog when status 11 arrives again.
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            return;
        }
        if (mISynStuPlayerView != null) {
            View view = LayoutInflater.from((BaseActivity) mISynStuPlayerView)
                    .inflate(R.layout.prepare_res_dialog, null);
            mCustomDialog = ((BaseActivity) mISynStuPlayerView).showDialog(view);
            mCustomDialog.setCanceledOnTouchOutside(false);//设置触屏点击Dialog外部任意区域，Dialog不消失
            mCustomDialog.setCancelable(false);//返回键不可取消
        }
    }

    private void closeDialog() {
        try {
            // Dismiss errors are swallowed and the field is nulled in finally, so the next
            // showPrepareDialog builds a new dialog.
            if (mCustomDialog != null && mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCustomDialog = null;
        }
    }

    @Override
    public void buryLeavingMsgEvent() {
        // Records the last reported progress as the moment the leaving message was pressed, along
        // with the classroom and task ids.
        LeavingMsgClickBuryEvent leavingMsgClickBuryEvent = new LeavingMsgClickBuryEvent();
        leavingMsgClickBuryEvent.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        leavingMsgClickBuryEvent.setLeaveSayTime(playerProgress);
        leavingMsgClickBuryEvent.setTaskId(mTaskId);
        SynPlayBury.buryEvent(leavingMsgClickBuryEvent);
    }

    @Override
    public void onProgressChange(int playerProgress) {

        // The mark-point pause applies only in the formal-to-class configuration, while no sync
        // command has paused playback, and only after preparation. checkMarkPointEvent must run
        // before updatePlayerProgress because it compares against the previous progress.
        if (StudentClassRoomConfig.getInstance().isFormalToClass()
                && !isPausePlay() && isOnPreCompletion && checkMarkPointEvent(playerProgress)) {
            HLog.d(TAG, "有打点！" + "playerProgress: " + playerProgress);
            // The player pauses on the mark point but isPausePlay stays false. pauseCourseRunnable
            // therefore resumes after one second unless a pause command sets the flag first, or
            // pausePlayer or startPlayer cancels the runnable.
            mPlayerController.pausePlayer(playerProgress);
            Utils.sHandler.postDelayed(pauseCourseRunnable, 1000);
        }

        updatePlayerProgress(playerProgress);
        // The third argument is true when the controller reports status 0.
        StuSynPlayerManager.getInstance().onProgressChanged(mTaskId, playerProgress,
                mPlayerController.getCurrentStatus() == 0);
        if (mISynStuPlayerView != null) {
            mISynStuPlayerView.updatePlayerProgress(playerProgress);
        }
        if (narratorManager != null) {
            narratorManager.getDotStatusListener().onCurrentProgress(playerProgress);
        }
    }

    public boolean isPlayComplete() {
        return isPlayComplete;
    }

    public void setPlayComplete(boolean playComplete) {
        isPlayComplete = playComplete;
    }

    /**
     * Mark points checked by onProgressChange and handed to the narrator. They are assigned in the
     * dot-list callback after loadDataDone.
     */
    private List<MarkpointStuRes> markPointStuResList;

    /**
     * 检测需要暂停的打点数据
     *
     * @return true 有打点数据
     */
    private boolean checkMarkPointEvent(int playerProgress) {

        // Offsets and progress are compared in buckets of 100 by integer division. Example: offset
        // 12345 gives bucket 123, and new progress 12310 also gives 123. If the previous progress
        // was 12290 (bucket 122), the result is true. If it was 12305, both are bucket 123 and the
        // result is false. Each mark point therefore fires once per entry into its bucket.
        if (markPointStuResList != null && markPointStuResList.size() > 0) {
            for (MarkpointStuRes item : markPointStuResList) {
                // 进度除以100后进行对比
                if (getUnitSecond(item.getOffset()) == getUnitSecond(playerProgress)
                        && getUnitSecond(playerProgress) != getUnitSecond(this.playerProgress)) {
                    HLog.d(TAG, "实际打点偏移位置offest： " + item.getOffset() + " playerProgress: " + playerProgress);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Integer division truncates, so 100 and 199 both map to 1, and negative values round toward
     * zero.
     */
    private int getUnitSecond(int milliSeconds) {
        return milliSeconds / 100;
    }


    @Override
    public void onPlayComplete() {
        // Set on the calling thread before posting, so resume checks see completion at once. The
        // manager and view updates then run on the main thread.
        setPlayComplete(true);
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                StuSynPlayerManager.getInstance().doEndPlay(mTaskId);
                if (mISynStuPlayerView != null) {
                    mISynStuPlayerView.playComplete();
                }
            }
        });
    }

    @Override
    public void onUnZipCwpProcess(int percent) {
        // 正在解压课件
    }

    @Override
    public void onUnZipCwpComplete(String unzipPath) {
        HLog.d(TAG, "解压后的目录: " + unzipPath);
        // Reached both as the unzip listener and from the download success in initCourse, which
        // passes the directory it derived.
        mPlayerController.initCourse(unzipPath);
    }

    @Override
    public void onUnZipCwpError(String errorCode, String errorMessage) {
        // Hides the loading progress before showing the exit dialog.
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("解压失败!");
        HLog.d(TAG, "课件解压失败! path: " + errorCode + " unzipPath: " + errorMessage);
        showUnzipFailed("课件解压失败!");
    }

    @Override
    public void onPrepareStart() {
        // Paired with onPrepareComplete, which hides it only once the dot list is done; otherwise
        // the dot-list callback hides it.
        CommonDialogHelper.getInstance().showProgress();
    }

    @Override
    public void onPrepareComplete() {

        if (isGetDotListDone) {
            CommonDialogHelper.getInstance().hideProgress();
        }
        if (mISynStuPlayerView == null) {
            return;
        }

        mISynStuPlayerView.setArea();
        // Read here because the duration is only known after preparation. liveAndPlayerStatus
        // compares progress against it.
        mDuration = mPlayerController.getDuration();

        // 云课堂屏蔽声音系数
        if (!RoleJudgmentHelper.getInstance().isLianYunKeApp() && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            mPlayerController.setVolume(6.0f);
        }

        // Prepared courseware starts paused and waits for a sync status or an auto-class command
        // before it plays.
        setPausePlay(true);
        mPlayerController.pausePlayer();

        HLog.d(TAG, "放大系数 ：" + 6.0f);
        HLog.d(TAG, "解压完成: " + mDuration + " path: " + mPath);

        // 设置进度条
        mISynStuPlayerView.setSeekBarInfo(mDuration);

        // Set last, so that loadDataDone sees both flags only after the duration and the seek bar
        // are in place.
        isOnPreCompletion = true;
        loadDataDone();
    }

    private void loadDataDone() {
        // Runs only when both the dot list and preparation are done. If no view is attached,
        // nothing happens and there is no retry.
        if (isGetDotListDone && isOnPreCompletion) {
            HLog.d(TAG, "微课加载完成 mISynStuPlayerView： " + mISynStuPlayerView);
            if (mISynStuPlayerView != null) {
                mISynStuPlayerView.setStartSyn(true);
                StuSynPlayerManager.getInstance().setOnControllerPlayerStatusListener(onControllerPlayerStatusListener);
                // The listener is registered before play starts, so control callbacks from the
                // manager reach this presenter. The teacher side is then told the student is
                // online.
                StuSynPlayerManager.getInstance().doStartPlay(mTaskId, markpointStuResList);
                sendOnLineNotification();
            }
        }
    }

    /**
     * 播放器模式（true的话：exoplayer false:ppt控制端）
     */
    private boolean videoPlayerMode() {
        return mPlayerController instanceof ExoPlayerController;
    }

    @Override
    public void onDestroy() {

        // Cancels any pending auto-resume first, so it cannot touch the player after teardown.
        Utils.sHandler.removeCallbacks(pauseCourseRunnable);
        StuSynPlayerManager.getInstance().setOnControllerPlayerStatusListener(null);
        setLeavingViewStatus(true);
        StuTutorHandsUpHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnHandsUpStatusListener);
        StuLeavingMsgStatusHelper.getInstance().removeLeavingMsgStatusListener(mMsgStatusListener);
        SynchronizerStuManager.getInstance().clear();
        StudentClassRoomConfig.getInstance().clearSynConfig();
        PersonStatisticsHelper.getInstance().clearData();
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        if (narratorManager != null) {
            narratorManager.clear();
        }
        // After this, view-guarded code paths and listener callbacks become no-ops.
        mISynStuPlayerView = null;
        // Only the ExoPlayer controller is released here; the other controller is not released by
        // this method.
        if (videoPlayerMode()) {
            ((ExoPlayerController) mPlayerController).release();
        }
    }

    @Override
    public void setControllerListener() {

        // Registers this presenter for prepare and progress callbacks. init and resetData call it
        // before each load so that the callbacks for the new courseware reach this object.
        mPlayerController.setPptAllWaysFullScreen(true);

        mPlayerController.setPlayerPrepareCallBack(this);

        mPlayerController.setPlayerProgressChangeCallBack(this);

    }

    private void initCourse(final String zipUrl) {

        final String unzipPath;
        // The name is the text between the last '/' and the last '.'. For example,
        // 'a/b/lesson.zip' gives 'lesson', and unzipPath becomes the download path plus 'lesson'.
        // The URL needs a '.' after its last '/', or substring throws.
        String name = zipUrl.substring(zipUrl.lastIndexOf("/") + 1, zipUrl.lastIndexOf("."));
        HLog.d(TAG, "***zipUrl:" + zipUrl + "    name:" + name);

        // A fresh manager is created for each load, and every callback clears it when done.
        final CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();

        unzipPath = FilePathUtil.getDownLoadPath() + name;

        cloudBeanBatchDownloadManager.unzipCwpFile(zipUrl,
                new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
                    @Override
                    public void onDownloadSuccess(Map<String, String> map) {
                        HLog.d(TAG + " CloudBeanBatchDownloadManager", "onDownloadSuccess");
                        // The view receives the downloaded resource map before the controller
                        // loads the directory.
                        if (map != null && mISynStuPlayerView != null) {
                            mISynStuPlayerView.setVideoUrlPathMap(map);
                        }

                        onUnZipCwpComplete(unzipPath);
                        cloudBeanBatchDownloadManager.clear();
                    }

                    @Override
                    public void onDownloadFailed(int code, String msg) {
                        HLog.d(TAG + " CloudBeanBatchDownloadManager", "onDownloadFailed code:" + code + ",msg:" + msg);
                        ToastUtils.showLong("加载失败，code:" + code + ",msg:" + msg);
                        cloudBeanBatchDownloadManager.clear();
                        showUnzipFailed("加载失败! 请退出重新进入！");
                    }

                    @Override
                    public void onUnZipFailed(int code, String msg) {
                        HLog.d(TAG + " CloudBeanBatchDownloadManager", "onUnZipFailed code:" + code + ",msg:" + msg);
                        cloudBeanBatchDownloadManager.clear();
                        // On unzip failure, the stored resource record for sourceId is also
                        // deleted; the download-failure path does not do this.
                        ResourceInfoDaoHelper.getInstance().deleteResourceById(sourceId);
                        showUnzipFailed("解压失败! 请退出重新进入！");
                    }
                });
    }

    /**
     * Called from both init and resetData, while onDestroy removes each listener once.
     */
    private void init() {

        SynchronizerStuManager.getInstance().init();
        StuLeavingMsgStatusHelper.getInstance().addLeavingMsgStatusListener(mMsgStatusListener);
        StuTutorHandsUpHelper.getInstance().addSyncStatusQuickAnswerListener(mOnHandsUpStatusListener);
    }

    private void updatePlayerProgress(int playerProgress) {
        this.playerProgress = playerProgress;
    }

    /**
     * Null-safe. onDestroy calls it before it clears the view.
     */
    private void setLeavingViewStatus(boolean enable) {
        if (mISynStuPlayerView != null) {
            if (enable) {
                mISynStuPlayerView.enableLeavingView();
            } else {
                mISynStuPlayerView.unEnableLeavingView();
            }
        }
    }

    /**
     * In this class, the flag becomes true after pausePlayer, cases 1 and 10, and
     * onPrepareComplete; only startPlayer sets it back to false. pauseCourseRunnable and the
     * mark-point check both read it.
     */
    public boolean isPausePlay() {
        return isPausePlay;
    }

    public void setPausePlay(boolean pausePlay) {
        isPausePlay = pausePlay;
    }

    private StuLeavingMsgStatusHelper.OnLeavingMsgStatusListener mMsgStatusListener = new StuLeavingMsgStatusHelper.OnLeavingMsgStatusListener() {
        @Override
        public void onStatus(int flag) {

            // Flag 1 logs a leaving-message click event; other flags are ignored.
            if (flag == 1) {
                buryLeavingMsgEvent();
            }
        }
    };

    private StuTutorHandsUpHelper.OnHandsUpStatusListener mOnHandsUpStatusListener = new StuTutorHandsUpHelper.OnHandsUpStatusListener() {
        @Override
        public void onStatus(int status) {
            // 举手
            if (status == 1) {
                // Status 1 sends a hand-up carrying the task id and the last reported progress.
                HLog.d("dev_log", "举手 SynStuPlayerPresenter mOnHandsUpStatusListener onStatus");
                SynstuplayerHandupManager.getInstance().getiSynstuplayerHandupManagerInterface()
                        .sendStuHandsUpToTea(mTaskId, playerProgress);
            }
        }
    };

    /**
     * Full pause used by status handling. It marks playback paused, cancels a pending mark-point
     * resume, hides handwriting, pauses at currentProgress and hides pen marks.
     */
    private void pausePlayer(int currentProgress) {
        setPausePlay(true);
        Utils.sHandler.removeCallbacks(pauseCourseRunnable);
        if (SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface() != null)//暂停时隐藏外部擦除
            SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface().stuHideHandWriting();

        HLog.d(TAG, "暂停播放 currentProgress： " + currentProgress + " mDuration:  " + mDuration + " 当前进度playerProgress： " + playerProgress);
        mPlayerController.pausePlayer(currentProgress);
        setPenStatus(true);
    }

    /**
     * Mirror of pausePlayer. It clears the pause flag, cancels a pending resume, shows
     * handwriting, starts at currentProgress and shows pen marks.
     */
    private void startPlayer(int currentProgress) {
        setPausePlay(false);
        Utils.sHandler.removeCallbacks(pauseCourseRunnable);
        if (SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface() != null)//播放时显示外部擦除
            SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface().stuShowHandWriting();

        HLog.d(TAG, "开始播放 currentProgress： " + currentProgress + " mDuration:  " + mDuration
                + "  当前进度playerProgress： " + playerProgress);
        mPlayerController.startPlayer(currentProgress);
        setPenStatus(false);
    }

    /**
     * true hides pen marks and false shows them. Does nothing if no controller is set.
     */
    private void setPenStatus(boolean pSate) {
        if (mPlayerController != null) {
            mPlayerController.setHidePenMark(pSate);
        }
    }

    /**
     * Single-button exit dialog for load failures. Pressing it finishes the view and, in
     * auto-class or one-to-one configurations, also broadcasts "exit_class_room".
     */
    private void showUnzipFailed(final String content) {
        CommonDialogHelper.getInstance()
                .setMsgContent(content).setFirstButtonText("退出").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
                HLog.d(TAG, "解压失败，点击退出" + content);
                if (mISynStuPlayerView != null) {
                    mISynStuPlayerView.finishSyn();
                }
                if (StudentClassRoomConfig.getInstance().isAutoClass() ||
                        StudentClassRoomConfig.getInstance().isFormalToOne()) {
                    ContextMessage.sendMsg("exit_class_room", null);
                }
            }

            @Override
            public void secButtonClick() {

            }
        }).showSingleDialog(false);
    }

    /**
     * 播放控制状态监听
     */
    private StuSynPlayerManager.OnControllerPlayerStatusListener onControllerPlayerStatusListener =
            new StuSynPlayerManager.OnControllerPlayerStatusListener() {
                // Each callback does nothing once onDestroy has cleared the view. The manager
                // receives this listener in loadDataDone and loses it in onDestroy.
                @Override
                public void doPauseOrContinuePlay(boolean isPause) {
                    if (mISynStuPlayerView != null) {
                        setAutoClassPauseOrResume(isPause);
                    }
                }

                @Override
                public void doQuickToolsStatus(int status, boolean isOpen) {
                    // status is ignored; only isOpen decides what happens.
                    if (mISynStuPlayerView != null) {
                        setAutoClassBtnOpen(isOpen);
                    }
                }

                @Override
                public void doInitShowTools() {
                    // Enables leaving messages and shows handwriting without changing playback.
                    if (mISynStuPlayerView != null) {
                        setLeavingViewStatus(true);
                        if (SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface() != null)//初始化时显示外部擦除
                            SynstuplayerWendaManager.getInstance().getiSynstuplayerWendaManagerInterface().stuShowHandWriting();
                    }
                }
            };

    @Override
    public void sendOnLineNotification() {
        // 通知教师端当前是否在线
        if (StudentClassRoomConfig.getInstance().isAutoClass() ||
                StudentClassRoomConfig.getInstance().isFormalToOne()) {
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null);
        } else {
            int synTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();
            int studentId = StudentClassRoomConfig.getInstance().getStudentId();
            SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = new SynStuFeedbackToTeaBean(mTaskId, studentId, synTeaId);

            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setDataBean(synStuFeedbackToTeaBean);
            socketMessage.setMessageType(109);
            socketMessage.setMessageCreateByWwz();

            boolean isFormalToClass = StudentClassRoomConfig.getInstance().isFormalToClass();
            HLog.d(TAG, "发送通道消息 ：" + "formalToClass： " + isFormalToClass + " msg: " + socketMessage.toString());
            // Formal-to-class sends to the server with the fixed target id; otherwise the message
            // goes straight to the synchronized teacher's id.
            if (isFormalToClass) {
                StartServiceHelper.getInstance().sendSocketMsgStudentToServer(socketMessage, "00001");
            } else {
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, synTeaId);
            }
        }
    }


    /**
     * Auto-resume posted one second after a mark-point pause. It resumes at the last reported
     * progress only if no pause command has set isPausePlay. It calls the controller directly, so
     * flags, handwriting and pen marks are left as they are.
     */
    private Runnable pauseCourseRunnable = new Runnable() {
        @Override
        public void run() {

            HLog.d(TAG, "暂停等待1秒无结果，继续播放！" + "playerProgress: " + playerProgress
                    + " isPausePlay: " + isPausePlay());
            if (!isPausePlay()) {
                mPlayerController.startPlayer(playerProgress);
            }
        }
    };
}
