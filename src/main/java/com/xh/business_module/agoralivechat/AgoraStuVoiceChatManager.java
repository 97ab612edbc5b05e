/*
 * Keeps one RtcEngine in a lazily built singleton. initStuAgoraEngine creates the engine on first
 * use and joins; the engine's callbacks are reposted to the main handler; the joined status and
 * local volume are cached and passed on through OnStuVoiceHelper. Failed joins, including any
 * engine error, are retried up to MAX_TRY_TIMES before onStartFailed. clearAll destroys the
 * engine, so the next init builds a new one.
 */
package com.xh.business_module.agoralivechat;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBaseApplication;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The student side of the class voice chat: joins the teacher's channel (the live chat id) as
 * audience, or as broadcaster when the teacher lets the student speak, and reports the speaking
 * volume and the status (1 joined, 0 not) to the hover button's listeners.
 */
public class AgoraStuVoiceChatManager {

    private static final String TAG = "AgoraStuVoiceChatManager";
    /** A failed join is tried again this many times before onStartFailed. */
    private static final int MAX_TRY_TIMES = 3;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AgoraStuVoiceChatManager sInstance;

    private final String mAppId;
    private final OnStuVoiceHelper mStuVoiceHelper = new OnStuVoiceHelper();
    private RtcEngine mRtcEngine;
    private String mChannelName;
    private VoiceChatListener mVoiceChatListener;
    private boolean mIsBroadCaster;
    private int mTryTimes;
    private int volume;
    private int status;

    private AgoraStuVoiceChatManager() {
        // Takes the app id from the teacher-side manager, so both sides use the same one.
        mAppId = AgoraTeaVoiceChatManager.getInstance().getAppId();
    }

    public static AgoraStuVoiceChatManager getInstance() {
        if (sInstance == null) {
            synchronized (AgoraStuVoiceChatManager.class) {
                if (sInstance == null) {
                    sInstance = new AgoraStuVoiceChatManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each callback posts its work to the main handler, so the fields and the listeners change on
     * that one thread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            super.onError(err);
            HLog.d(TAG, "onError err: " + err);
            // Any error the engine reports, not only a join error, goes through onJoinFailed. It
            // drops the status to 0 and may start another join.
            XhBaseApplication.mMainHandler.post(() -> onJoinFailed(err));
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            XhBaseApplication.mMainHandler.post(() -> {
                HLog.d(TAG, "学生加入频道成功 channel: " + channel + " uid: " + uid);
                // Success resets the counter, so a later failure gets the full number of retries
                // again.
                mTryTimes = 0;
                doStatusChanged(1);
                if (mVoiceChatListener != null) {
                    mVoiceChatListener.onStartSuccess();
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            // Sets the status to 0 again; leaveChannel has already done this on its own call.
            XhBaseApplication.mMainHandler.post(() -> doStatusChanged(0));
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // local stays 0 when the local user is missing from the report, so silence shows as
            // volume 0. If uid 0 appears twice, the last entry wins.
            int local = 0;
            if (speakers != null) {
                for (AudioVolumeInfo info : speakers) {
                    // uid 0 is the local user
                    if (info != null && info.uid == 0) {
                        local = info.volume;
                    }
                }
            }
            final int v = local;
            XhBaseApplication.mMainHandler.post(() -> doVolume(v));
        }
    };

    /**
     * Joins the channel liveChatId; a proxy host / port (school network) is used when given.
     */
    public void initStuAgoraEngine(String liveChatId, String proxyHost, String proxyPort, VoiceChatListener listener) {
        mVoiceChatListener = listener;
        mChannelName = liveChatId;
        // The engine is built once and then reused. Later calls only replace the listener and
        // channel, reapply the proxy and role, and join.
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(Utils.getContext(), mAppId, mRtcEventHandler);
                mRtcEngine.setLogFile(FilePathUtil.getZalneRexFileBasePath() + "/stu_agora-rtc.log");
            } catch (Throwable e) {
                HLog.d(TAG, "初始化声网出错：" + e);
                mRtcEngine = null;
                if (listener != null) {
                    // If creation fails, the engine stays null and the listener gets -112 at once,
                    // with no retry.
                    listener.onStartFailed(-112);
                }
                return;
            }
            // Profile 1 is live broadcasting, which is needed for the client roles. Volume is
            // reported every 300 ms with smoothing 3 and no voice-activity flag. Video is turned
            // off.
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.enableAudioVolumeIndication(300, 3, false);
            mRtcEngine.disableVideo();
        }
        if (proxyHost != null && !proxyHost.isEmpty() && proxyPort != null && !proxyPort.isEmpty()) {
            // Passes the proxy to the engine as a JSON parameter, and only when both host and port
            // are non-empty.
            mRtcEngine.setParameters("{\"rtc.proxy_server\":[" + proxyPort + ",\"[\\\"" + proxyHost + "\\\"]\",0]}");
        }
        // Role 1 is broadcaster and 2 audience. A role set through setRole before the engine
        // existed takes effect here.
        mRtcEngine.setClientRole(mIsBroadCaster ? 1 : 2);
        joinChannel();
    }

    private void joinChannel() {
        // After leaveChannel clears mChannelName, a pending retry does nothing.
        if (mRtcEngine == null || mChannelName == null) {
            return;
        }
        int uid = StudentClassRoomConfig.getInstance().getStudentId();
        // The uid is the student id that initUserInfo stored in StudentClassRoomConfig. A non-zero
        // return means the join was refused at once and is handled as a failure.
        int state = mRtcEngine.joinChannel(null, mChannelName, "zalnerex", uid);
        HLog.d(TAG, "joinChannel " + mChannelName + " uid " + uid + " state " + state);
        if (state != 0) {
            onJoinFailed(state);
        }
    }

    private void onJoinFailed(int err) {
        doStatusChanged(0);
        // The counter starts at 0, and failures one to three each retry with onFailedContinue. On
        // the fourth failure the counter is 3, so onStartFailed is called after four joins in all.
        // Only a successful join or resetTryTimes resets it.
        if (mTryTimes < MAX_TRY_TIMES) {
            mTryTimes++;
            if (mVoiceChatListener != null) {
                mVoiceChatListener.onFailedContinue();
            }
            joinChannel();
        } else if (mVoiceChatListener != null) {
            mVoiceChatListener.onStartFailed(err);
        }
    }

    /** Broadcaster (speaks) or audience (listens only). */
    public void setRole(boolean isBroadCaster) {
        mIsBroadCaster = isBroadCaster;
        if (mRtcEngine != null) {
            mRtcEngine.setClientRole(isBroadCaster ? 1 : 2);
        }
    }

    /**
     * Gives a caller a fresh set of retries before it starts a new join attempt.
     */
    public void resetTryTimes() {
        mTryTimes = 0;
    }

    public void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mChannelName = null;
        // Clears the volume and status at once instead of waiting for onLeaveChannel.
        doVolume(0);
        doStatusChanged(0);
    }

    /** Leaves the channel, frees the engine and forgets the listeners. */
    public void clearAll() {
        leaveChannel();
        if (mRtcEngine != null) {
            // destroy is static and frees the engine. Nulling the field makes the next init create
            // a new one.
            RtcEngine.destroy();
            mRtcEngine = null;
        }
        mVoiceChatListener = null;
        // The next session joins as audience unless setRole is called before the join.
        mIsBroadCaster = false;
        // Drops every hover-button listener, so they must be added again after clearAll.
        mStuVoiceHelper.clearListenerList();
    }

    public int getVolume() {
        return volume;
    }

    public int getStatus() {
        return status;
    }

    private void doVolume(int volume) {
        this.volume = volume;
        mStuVoiceHelper.doVolume(volume);
    }

    private void doStatusChanged(int status) {
        this.status = status;
        mStuVoiceHelper.doStatusChanged(status);
    }

    public void addStuVoiceListener(OnStuVoiceHelper.AbstractStuVoiceListener listener) {
        mStuVoiceHelper.addStuVoiceListener(listener);
    }

    public void removeStuVoiceListener(OnStuVoiceHelper.AbstractStuVoiceListener listener) {
        mStuVoiceHelper.removeStuVoiceListener(listener);
    }

    public interface VoiceChatListener {
        void onStartSuccess();

        void onStartFailed(int errorCode);

        void onFailedContinue();
    }
}
