/*
 * Plays a recorded explanation on a full-screen player and fires its timed events, on a background
 * thread that starts as soon as the helper is built. In point mode 1, launchInteraction parses the
 * event list from the markpoint's rule JSON, adds an InterceptPlayerView to the current activity
 * and passes the unzipped course folder to the player. When preparation completes, startPreview
 * starts playback and applies any recovery state. Progress callbacks then walk the event list and
 * raise pause, resume and submit-wait steps, marking handled ones as executed. In point mode 0 the
 * thread's looper instead runs a once-per-second counter that reports elapsed time to the
 * listener.
 */
package com.xh.calendar_secondary.interaction;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.regularclass.RegularClassLayoutManager;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;
import com.xh.calendar_secondary.bean.RecordEventBean;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InteractionLaunchHelper extends HandlerThread {
    private static String TAG = "InteractionLaunchHelper";
    private View content;
    private Handler mHandler;
    /**
     * Static, so one counter is shared by every instance; startCountDown resets it to 0 and each
     * tick adds 1000.
     */
    private static long time;
    /**
     * Offset in milliseconds within the second of the first tick, or -1 until that tick records
     * it; later ticks are scheduled at whole seconds plus this offset.
     */
    private int firstDeltaTime = -1;
    InterceptPlayerView mInterceptPlayerView;
    IPlayerController mPlayerController;
    List<RecordEventBean.Data> mDataList = new ArrayList<>();
    /**
     * 0 when the player was playing at the last prepared pausePlayer, 1 when it was already
     * stopped; resumePlayer resumes only on 0.
     */
    int playStatus = 0;
    /**
     * Recovery mode read in startPreview: 1 resumes at a pause event, 2 skips past the submit
     * point, and any other value plays from the start.
     */
    int recoverStatus = 0;
    /**
     * Event time to resume at under recovery mode 1; 0 means apply every pause event without
     * matching a time.
     */
    int eventTime = 0;
    boolean isPlaying = false;
    RecordEventBean recordEventBean;
    OnEventLaunchListener mOnEventLaunchListener;
    MarkpointStuRes markpointStuRes;
    /**
     * Set by the prepare callback after startPreview returns and polled by
     * checkPrepareCompleteRunnable on this thread, hence volatile.
     */
    volatile boolean isPrepareComplete;
    /**
     * Set while a pause asked for before the player was prepared still waits; a resume clears it.
     */
    volatile boolean isPauseWaiting;
    int pointMode;
    private int mEventType;
    boolean isPlayComplete;


    /**
     * Starting the thread here means onLooperPrepared soon creates mHandler; pointMode is fixed
     * from the markpoint at this point.
     */
    public InteractionLaunchHelper(int eventType, MarkpointStuRes markpointStuRes) {
        super(TAG);
        this.mEventType = eventType;
        this.markpointStuRes = markpointStuRes;
        pointMode = markpointStuRes.getPointMode();
        start();
    }

    public void launchInteraction() {
        // Only point mode 1 builds a player; in other modes mDataList stays empty and
        // mPlayerController null, so pause and resume return early.
        if (pointMode == 1) {
            View content = AppManager.getAppManager().currentActivity().getContentView();
            String explainUrl = markpointStuRes.getExplainUrl();
            String zipPath = markpointStuRes.getExplainRule();
            // Event type 3 takes the rule from the first attachment when one exists; otherwise the
            // markpoint's own rule stays in use.
            if (mEventType == 3) {
                if (markpointStuRes.getCwpMarkAttacthmentResList() != null
                        && markpointStuRes.getCwpMarkAttacthmentResList().size() > 0) {
                    zipPath = markpointStuRes.getCwpMarkAttacthmentResList().get(0).getExplainRule();
                }
            }
            // A null bean or null list leaves an empty event list, so progress callbacks fire
            // nothing.
            recordEventBean = GsonUtil.fromJson(RecordEventBean.class, zipPath);
            if (recordEventBean != null && recordEventBean.getList() != null) {
                mDataList = recordEventBean.getList();
            } else {
                mDataList = new ArrayList<>();
            }
            if (mEventType == 3) {//资源取第一个
                if (markpointStuRes.getCwpMarkAttacthmentResList() != null
                        && markpointStuRes.getCwpMarkAttacthmentResList().size() > 0) {
                    explainUrl = markpointStuRes.getCwpMarkAttacthmentResList().get(0).getExplainUrl();
                }
                RegularClassLayoutManager.getInstance().addInteractionLayout();
            }
            mInterceptPlayerView = new InterceptPlayerView(content.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mInterceptPlayerView.setLayoutParams(layoutParams);
            ViewUtil.addView((ViewGroup) content, mInterceptPlayerView, ViewUtil.ViewLevel.NONE);
            mPlayerController = mInterceptPlayerView.getPlayerView().getPlayerController();
            // Must come last: initPlayer needs mPlayerController, which exists only once the view
            // is built.
            initPlayer(InteractionCwpDownloadAndUnZipHelper.getUnzipPath(explainUrl));
        }
    }

    public void closeInteraction() {
        if (mPlayerController != null) {
            mPlayerController.pausePlayer();
            isPlaying = false;
        }
        // Dropping all queued messages stops the counter and any pending prepare poll before the
        // looper quits.
        eventTime = 0;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        RegularClassLayoutManager.getInstance().removeInteractionLayout();
        quit();
        ViewUtil.removeFromParent(mInterceptPlayerView);
    }

    //初始化播放器
    public void initPlayer(String dir) {
        // On prepare completion playback starts via startPreview at volume 6, and only then is
        // isPrepareComplete set, so a deferred pause runs after playback has started.
        mPlayerController.initCourse(dir);
        mPlayerController.setPlayerPrepareCallBack(new IPlayerPrepareListener() {
            @Override
            public void onPrepareStart() {
                HLog.d(TAG, "onPrepareStart");
            }

            @Override
            public void onPrepareComplete() {
                HLog.d(TAG, "onPrepareComplete");
                mPlayerController.setVolume(6f);
                startPreview();
                isPrepareComplete = true;
            }
        });
        mPlayerController.setPlayerProgressChangeCallBack(new IPlayerProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
                onPreviewProgress(progress);
            }

            @Override
            public void onPlayComplete() {
                HLog.d(TAG, "onPlayComplete");
                isPlayComplete = true;
            }
        });
    }

    /**
     * Handles every unexecuted event whose time is strictly below the progress, in list order, so
     * one callback can fire several overdue events; e.g. events at 3000 and 5000 both run at
     * progress 6000.
     */
    private void onPreviewProgress(int progress) {
        for (RecordEventBean.Data data : mDataList) {
            if (data.getTime() < progress && !data.isExcute()) {
                switch (data.getEvent()) {
                    case 0x100://暂停
                        handlePauseEvent(data,true);
                        Log.d(TAG, "执行事件:" + data.getTime() + "type:" + data.getEvent());
                        break;
                    case 0x101://恢复
                        RegularClassLayoutManager.getInstance().removeInteractionLayout();
                        if (mOnEventLaunchListener != null) {
                            mOnEventLaunchListener.onResume();
                        }
                        mInterceptPlayerView.setExplainVisible(false);
                        data.setExcute(true);
                        Log.d(TAG, "执行事件:" + data.getTime() + "type:" + data.getEvent());
                        break;
                    // Not marked executed here, so the player is paused again on each progress
                    // callback past this time until submitPlay marks it.
                    case 0x102://上交点 暂停等待
                        if (mPlayerController != null) {
                            mPlayerController.pausePlayer();
                            isPlaying = false;
                        }
                        break;
                }
            }
        }
    }


    /**
     * Called from the prepare callback; the recovery values from setSatusAndEventTime act only if
     * they were set before preparation completed.
     */
    private void startPreview() {
        if (mPlayerController != null) {
            mPlayerController.startPlayer();
            isPlaying = true;
            for (RecordEventBean.Data data : mDataList) {
                if (recoverStatus == 1) {//恢复状态-中途关闭
                    // With no saved time, each pause event is applied silently and startPlayer is
                    // called with its time, in list order.
                    if (eventTime == 0) {
                        if (data.getEvent() == 0x100) {
                            handlePauseEvent(data, false);
                            mPlayerController.startPlayer(data.getTime());
                            HLog.d(TAG,"恢复互动暂停 播放的进度:"+data.getTime() +" type:"+mEventType+"eventTime:"+eventTime);
                        }
                    } else {
                        // E.g. eventTime 8000 with events at 3000, 8000 and 12000: 3000 is marked
                        // done, the pause at 8000 is applied and play starts at 8000, and 12000
                        // stays pending.
                        if (data.getTime() < eventTime) {//把比这个时间小的置为执行完
                            data.setExcute(true);
                        } else {
                            if (data.getEvent() == 0x100 && data.getTime() == eventTime) {//定位到0x100 暂停事件时间
                                handlePauseEvent(data,false);
                                mPlayerController.startPlayer(data.getTime());
                                HLog.d(TAG,"恢复互动暂停 播放的进度:"+data.getTime() +" type:"+mEventType+"eventTime:"+eventTime);
                            }
                        }
                    }
                } else if (recoverStatus == 2) {//中途上交了 直接播放后面的部分 去掉已执行的事件
                    // Every event is marked executed, so progress callbacks fire nothing; the
                    // player is started at each submit point's time.
                    if (data.getEvent() == 0x102) {
                        mPlayerController.startPlayer(data.getTime());
                        HLog.d(TAG,"恢复互动上交 播放的进度:"+data.getTime()  +" type:"+mEventType);
                    }
                    data.setExcute(true);
                }
            }
        }
    }

    /**
     * isNotify is false on the recovery paths, so a restored pause is not reported to the listener
     * again.
     */
    private void handlePauseEvent(RecordEventBean.Data data,boolean isNotify) {
        if (mOnEventLaunchListener != null&&isNotify) {
            mOnEventLaunchListener.onPause(data.getTime());
        }
        mInterceptPlayerView.setExplainVisible(true);
        RegularClassLayoutManager.getInstance().addInteractionLayout();
        data.setExcute(true);
    }


    /**
     * Starting at each submit-wait time and marking it executed ends the repeated pauses in
     * onPreviewProgress; without a player nothing is marked.
     */
    public void submitPlay(){
        for (RecordEventBean.Data data : mDataList) {
            if(data.getEvent()==0x102){
                if(mPlayerController!=null){
                    mPlayerController.startPlayer(data.getTime());
                    isPlaying = true;
                    data.setExcute(true);
                    Log.d(TAG, "执行事件:" + data.getTime() + "type:" + data.getEvent());
                    HLog.d(TAG,"学生上交播放的进度:"+data.getTime());
                }
            }
        }
    }

    public void setSatusAndEventTime(int status,int eventTime){
        this.recoverStatus =status;
        this.eventTime = eventTime;

    }


    public void pausePlayer() {
        HLog.d(TAG,"pausePlayer mPlayerController: " + mPlayerController + " isPlaying: " + isPlaying);
        if (mPlayerController == null) {
            return;
        }
        HLog.d(TAG,"去暂停微录的播放");
        // Before preparation there is nothing to pause, so the request is recorded and retried by
        // the poller on this thread.
        if (isPrepareComplete) {
            // E.g. pausing while playing stores 0, so resumePlayer resumes; pausing while already
            // stopped stores 1, so it does not.
            playStatus = isPlaying ? 0 : 1;
            HLog.d(TAG,"暂停微录播放:  isPlaying " + isPlaying +" playStatus:"+playStatus);
            if (isPlaying) {
                mPlayerController.pausePlayer();
                isPlaying = false;
            }
        } else {
            isPauseWaiting = true;
            // mHandler is created in onLooperPrepared, so this path needs the looper to be
            // running.
            mHandler.post(checkPrepareCompleteRunnable);
        }
    }


    /**
     * Reposts itself on this thread until the player is prepared. Then it hands pausePlayer() to
     * Utils.sHandler, which pauses only if no resume came in the meantime.
     */
    private Runnable checkPrepareCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run queues itself again on this looper until the flag turns true.
            if (!isPrepareComplete) {
                mHandler.post(this);
            } else {
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A resumePlayer in between clears the flag and cancels the pause.
                        if (isPauseWaiting) {
                            isPauseWaiting = false;
                            pausePlayer();
                        }
                    }
                });
            }
        }
    };

    public void resumePlayer() {
        HLog.d(TAG,"resumePlayer mPlayerController: " + mPlayerController + " playStatus: " + playStatus);
        if (mPlayerController == null) {
            return;
        }
        // Cancels any pause still waiting for preparation, even when playback has completed.
        isPauseWaiting = false;
        if(isPlayComplete){
            return;
        }
        // playStatus starts at 0, so a resume with no earlier pause also resumes the player.
        if (playStatus == 0) {
            mPlayerController.resumePlayer();
            isPlaying=true;
        }
    }

    /**
     * Reads the shared static counter, which reflects whichever instance last ran the countdown.
     */
    public long getTime() {
        return time;
    }

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // E.g. uptime 12345 gives deltaBoot 345 and nextTime 13000; the first run stores 345,
            // so ticks fall at 13345, then 14345, keeping a fixed one-second phase.
            long uptime = SystemClock.uptimeMillis();
            long deltaBoot = (uptime % 1000);
            long deltaMs = 1000 - deltaBoot;

            long nextTime = uptime + deltaMs;

            //时间偏移
            if (firstDeltaTime == -1) firstDeltaTime = (int) deltaBoot;
            // The listener gets the value before the increment: 0, 1000, 2000 and so on.
            countEventTime(time);
            time += 1000;
            mHandler.postAtTime(countDownRunnable, nextTime + firstDeltaTime);
        }
    };

    private void countEventTime(long currentTime) {
        if (mOnEventLaunchListener != null) {
            mOnEventLaunchListener.onEventLaunchTime(currentTime);
        }
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The no-argument Handler binds to the calling thread's looper, which here is this
        // HandlerThread's.
        mHandler = new Handler();
        if (pointMode == 0) {
            startCountDown();
        }

    }

    public void setOnEventLaunchListener(OnEventLaunchListener onEventLaunchListener) {
        mOnEventLaunchListener = onEventLaunchListener;
    }

    public interface OnEventLaunchListener {
        /**
         * Defaults are no-ops, so a listener overrides only what it needs; onEventLaunchTime is
         * called on this helper's thread.
         */
        default void onEventLaunchTime(long seconds) {
        }

        default void onPause(int time) {
        }

        default void onResume() {
        }
    }

    private void startCountDown() {
        // This runs on the looper thread from onLooperPrepared, so the posted tick cannot run
        // until this method returns and then sees the reset values.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(countDownRunnable);
        time = 0;
        firstDeltaTime = -1;
    }
}
