/*
 * Runs one shared Agora voice session for a classroom, with the teacher as broadcaster and
 * students as audience. The teacher entry point creates a channel name if none is held, and the
 * student entry point takes one from the caller. Both store the listener, role and uid, create the
 * RtcEngine lazily through initRtcEngine, then call joinChannel, which reports the join call's
 * return code to the listener as success or failure. The engine is created and configured once and
 * then kept: leaveChannel leaves the channel and drops the listener and channel name, but later
 * entries reuse the same engine. Engine events are reposted to the application's main handler and
 * are only logged there.
 */
package com.xh.business_module.agoralivechat;

import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.livechat.util.LiveChatUtils;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AgoraVoiceChatManager {
    private final String TAG = AgoraVoiceChatManager.class.getSimpleName();
    private static AgoraVoiceChatManager sAgoraVoiceChatManager;
    /**
     * Stays null until RtcEngine.create succeeds. It is never released here, so every later entry
     * reuses it without being configured again.
     */
    private RtcEngine mRtcEngine;
    private String mAppId = "YOUR_AGORA_APP_ID";
    /**
     * Set to null by leaveChannel. The teacher entry keeps a non-empty value instead of creating a
     * new one.
     */
    private String mChannelName;//频道名采用UUID唯一标识
    private boolean mIsBroadCaster = false; // 用户角色,默认观众
    private boolean mIsTeacher = true; //是否老师
    /**
     * Stays 0 until an entry point sets it. It is passed to joinChannel and used to filter volume
     * reports.
     */
    private int mUid = 0;
    /**
     * Cleared by leaveChannel, so start results are reported only while a session is open.
     */
    private VoiceChatListener mVoiceChatListener;

    private AgoraVoiceChatManager() {
    }

    public static AgoraVoiceChatManager getInstance() {
        if (sAgoraVoiceChatManager == null) {
            synchronized (AgoraVoiceChatManager.class) {
                if (sAgoraVoiceChatManager == null) {
                    sAgoraVoiceChatManager = new AgoraVoiceChatManager();
                }
            }
        }
        return sAgoraVoiceChatManager;
    }

    /**
     * 老师进入班级
     *
     * @param voiceChatListener 开启成功或者失败的监听
     */
    public void initTeaAgoraEngine(VoiceChatListener voiceChatListener) {
        mVoiceChatListener = voiceChatListener;
        mIsBroadCaster = true;
        mIsTeacher = true;
        // Reusing a name that is still held keeps the channel unchanged for students who already
        // got it from getChannelName.
        if (mChannelName == null || mChannelName.isEmpty()) {
            mChannelName = LiveChatUtils.getUuid(); //老师开始新建频道
        }
        mUid = ClassRoomConfig.getInstance().getUserId();
        initRtcEngine();
        // initRtcEngine leaves the engine null only when create threw, and it has already called
        // onStartFailed in that case. Returning here keeps joinChannel from using a null engine.
        if (mRtcEngine == null) {
            return;
        }
        joinChannel(mChannelName);
    }

    /**
     * @param channelName       当前通信频道正确的channelName！
     * @param voiceChatListener 开启成功或者失败的监听
     */
    public void initStuAgoraEngine(String channelName, VoiceChatListener voiceChatListener) {
        mVoiceChatListener = voiceChatListener;
        mIsBroadCaster = false;
        // The caller's name is stored before it is checked, so an empty or null name also replaces
        // any name held before.
        mChannelName = channelName;
        mIsTeacher = false;
        if (mChannelName == null || mChannelName.isEmpty()) {
            XHLog.d(TAG, "channelName频道为空！");
            // Returns without creating the engine and without calling the listener, so the caller
            // gets neither onStartSuccess nor onStartFailed.
            return;
        }
        mUid = StudentClassRoomConfig.getInstance().getStudentId();
        initRtcEngine();
        if (mRtcEngine == null) {
            return;
        }
        joinChannel(mChannelName);
    }

    /**
     * 初始化Agora
     */
    private void initRtcEngine() {
        // Runs only while the engine is null. Once created, the profile, role and audio settings
        // below are not applied again; the role changes afterwards only through setRole.
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(Utils.getContext(), mAppId, mRtcEventHandler);
                mRtcEngine.setLogFile(FilePathUtil.getZalneRexFileBasePath() + "/agora-rtc.log");
            } catch (Exception e) {
                e.printStackTrace();
                XHLog.d(TAG, "初始化声网出错：" + Log.getStackTraceString(e));
                // The entry points store the listener before calling this method, which lets a
                // creation failure reach the caller.
                if (mVoiceChatListener != null) {
                    /**
                     * 语声开启回调
                     */
                    mVoiceChatListener.onStartFailed();
                }
                return;
            }

            //直播频道模式
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            //设置开启本地音量指示：该方法允许 SDK 定期向应用程序反馈当前谁在说话以及说话者的音量。
            mRtcEngine.enableAudioVolumeIndication(200, 3, false);
            //所有来自外接设备的音频都将路由至扬声器..
            mRtcEngine.setEnableSpeakerphone(true);
            // 开启或关闭本地音频播放的耳返功能
            mRtcEngine.enableInEarMonitoring(false);
            //设置耳返的音量
            mRtcEngine.setInEarMonitoringVolume(0);
            //优化时延
            mRtcEngine.setParameters("{\"rtc.min_playout_delay\":50}");
            // Uses the role that the calling entry point set just before.
            mRtcEngine.setClientRole(mIsBroadCaster ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
            mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_SPEECH_STANDARD, Constants.AUDIO_SCENARIO_DEFAULT);
        }
    }

    /**
     * 实时通话频道
     *
     * @param channelName 频道名称
     */
    private void joinChannel(String channelName) {
        initRtcEngine();
        XHLog.d(TAG, mIsTeacher ? " 老师开始进入频道channelName: " + channelName : "学生开始进入频道channelName: " + channelName + " muid: " + mUid);
        // A return of 0 only means the request was accepted. The actual join arrives later through
        // onJoinChannelSuccess, which only logs.
        int result = mRtcEngine.joinChannel(null, channelName, "zalnerex", mUid);
        if (result == 0) {
            XHLog.d(TAG, mIsTeacher ? " 老师进入频道channelName: " + channelName + " 成功! mUid: " + mUid : "学生进入频道channelName: " + channelName + " 成功 mUid: " + mUid);
            if (mVoiceChatListener != null) {
                mVoiceChatListener.onStartSuccess();
            }
        } else {
            XHLog.d(TAG, mIsTeacher ? " 老师进入频道channelName: " + channelName + " 失败!  mUid: " + mUid : "学生进入频道channelName: " + channelName + " 失败 mUid: " + mUid);
            if (mVoiceChatListener != null) {
                mVoiceChatListener.onStartFailed();
            }
        }
    }

    /**
     * 设置用户属性：指主播或者观众
     *
     * @param isBroadCaster true 主播 ; false 观众
     */
    public void setRole(boolean isBroadCaster) {
        // The flag is stored first, so if the engine is created by the next call it starts in this
        // role.
        mIsBroadCaster = isBroadCaster;
        initRtcEngine();
        if (mRtcEngine == null) {
            return;
        }
        mRtcEngine.setClientRole(isBroadCaster ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
    }

    /***
     * 离开频道：不销毁通话资源
     *
     */

    public void leaveChannel() {
        XHLog.d(TAG, "声网资源释放! " + "mChannelName: " + mChannelName + " mUid: " + mUid);
        ToastUtils.showShort("声网资源释放! " + "mChannelName: " + mChannelName + " mUid: " + mUid);
        if (mRtcEngine != null) {
            // The engine stays alive, so a later entry joins again without creating or configuring
            // it.
            mRtcEngine.leaveChannel();
        }
        mVoiceChatListener = null;
        mChannelName = null;
    }

    /***
     * 返回当前频道的名称！
     * @return 当前频道名称
     */
    public String getChannelName() {
        // Returns null before any teacher entry and after leaveChannel.
        XHLog.d(TAG, "返回给学生的频道mChannelName: " + mChannelName);
        return mChannelName;
    }

    /**
     * 声网 回调事件.  运行于子线程！
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        /**
         * @param stats 离开频道的统计信息
         *  离开频道的回调.
         */
        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    XHLog.d(TAG, "监听有用户离开频道");
                }
            });
        }

        /**
         * 用户加入频道的回调.
         * @param uid 用户id
         * @param elapsed 从本地调用 `joinChannel` 到发生此事件的延迟（毫秒）。
         */
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    XHLog.d(TAG, "用户加入uid：" + uid);
                }
            });
        }

        /**
         * 远端用户离开当前频道回调.
         * @param uid 离线的用户ID
         * @param reason 离线原因
         */
        @Override
        public void onUserOffline(final int uid, int reason) {
            super.onUserOffline(uid, reason);
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    XHLog.d(TAG, "用户离线uid：" + uid + " 离线原因: " + reason);
                }
            });
        }

        /**
         * 报告谁正在说话及说话者的音量的回调，只记录当前用户的音量。
         * @param speakers 说话者音量信息，可能为空
         * @param totalVolume （混音后的）总音量
         */
        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // speakers may be null. Only entries whose uid equals mUid are logged, so
                    // other speakers are ignored.
                    if (speakers != null) {
                        for (AudioVolumeInfo info : speakers) {
                            if (info.uid == mUid) {
                                XHLog.d(TAG, "用户uid: " + mUid + " 当前音量为:" + info.volume);
                            }
                        }
                    }
                }
            });
        }

        /**
         * 网络质量回调.
         * @param uid 用户 ID.
         * @param txQuality 上行网络质量.
         * @param rxQuality 下行网络质量.
         */
        @Override
        public void onNetworkQuality(final int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    XHLog.d(TAG, "网络质量的回调: " + "uid: " + uid + " txQuality: " + txQuality + "  rxQuality: " + rxQuality);
                }
            });
        }

        /**
         * @param channel 频道名.
         * @param uid 用户 ID.
         * @param elapsed 从 `joinChannel` 开始到发生此事件过去的时间（毫秒）。
         * 加入频道回调. 本地用户成功加入频道时，会触发该回调.
         */
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            XhBaseApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    XHLog.d(TAG, "用户加入频道成功. channel: " + channel + "  uid: " + uid);
                }
            });
        }
    };

    /**
     * 语声开启结果的监听
     */
    public interface VoiceChatListener {
        void onStartSuccess();

        void onStartFailed();
    }
}
