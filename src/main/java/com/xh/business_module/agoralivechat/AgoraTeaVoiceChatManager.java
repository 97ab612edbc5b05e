/*
 * Keeps one process-wide teacher voice channel on the Agora RTC engine, fed from an external audio
 * source whose frames come from CustomVoiceManager. initTeaAgoraEngine picks or reuses a channel
 * name, creates and configures the engine on first use, and joins. Engine callbacks are posted to
 * handlers, where they update the joining and leaving flags, retry a rejected join, or report
 * success and failure to the VoiceChatListener and to dialogs. leaveChannel resets the session
 * state, and the leave callback later notifies the leave listeners. Volume and on/off status are
 * cached here and passed on to registered listeners through OnTeaVoiceHelper.
 */
package com.xh.business_module.agoralivechat;

import android.os.Build;
import android.util.Log;

import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.livechat.util.LiveChatUtils;
import com.xh.business_module.livechat.widget.AudioStartFailedDialog;
import com.xh.commbean.RtcStateBury;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.helper.BuryHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.service.LogRecordService;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * 老师声网管理类
 */
public class AgoraTeaVoiceChatManager {
    private final String TAG = "AgoraTeaVoiceChatManager";
    private RtcEngine mRtcEngine;
    private String mAppId;
    private String mChannelName;
    /**
     * Role passed to setClientRole, where true maps to 1 and false to 2; initTeaAgoraEngine sets
     * it back to true.
     */
    private boolean mIsBroadCaster = true;
    /**
     * Refreshed from ClassRoomConfig on every joinChannel() call, and stays 0 until the first one.
     */
    private int mUid = 0;
    private static final int MAX_REPEAT_COUNT = 10;//最大重试次数
    private static final int DELAY_ERROR_TIME = 5000;//5秒后再重试
    private OnLeaveChannelListener prepareToolLeaveListener;  //备课工具监听

    private static AgoraTeaVoiceChatManager sAgoraVoiceChatManager;
    private int volume;
    private int status;
    /**
     * Set when a rejected join is answered with a deliberate leave, so that the leave callback
     * rejoins instead of notifying the leave listeners; stateReset and leaveChannel clear it.
     */
    private boolean mIsLeaveChannel = false;
    /**
     * Counts rejected joins that were retried. Rejections at counts 0, 1, 2 and 3 each retry, so
     * the fifth rejection in a row, seen at count 4, shows the failure dialog instead.
     */
    private int mFailedCount = 0;
    private AudioStartFailedDialog mDialog;
    private ConfirmDialog mExitDialog;
    /**
     * Set once setParameter runs, so later initRtcEngine calls on the existing engine skip
     * reconfiguring; nothing in this class resets it.
     */
    private boolean isSetParameter = false;
    /**
     * Blocks a second join request while one is pending; join success, errors, leaveChannel and
     * the exit dialog's retry clear it.
     */
    private boolean mIsJoining = false;
    /**
     * Stops leaveChannel from calling the engine's leave twice; the leave callback, errors and the
     * start of a new join clear it.
     */
    private boolean mIsLeaveing = false;
    private int mRepeatCount = 0;
    private VoiceChatListener mVoiceChatListener;
    /**
     * Chooses scenario 3 instead of 0 in setAudioProfile for the normal voice modes; leaveChannel
     * clears it and errorSwitchModel sets it.
     */
    private boolean isGameModel;
    private OnLeaveChannelListener mOnLeaveChannelListener;
    private OnMuteLocalAudioListener mOnMuteLocalAudioListener;

    private OnTeaVoiceHelper mTeaVoiceHelper = new OnTeaVoiceHelper();

    /**
     * Private so that the only instance comes from getInstance.
     */
    private AgoraTeaVoiceChatManager() {
        mAppId = "YOUR_AGORA_APP_ID";
    }

    /**
     * Creates the instance lazily, checking again inside the class lock so that two first callers
     * do not both construct it.
     */
    public static AgoraTeaVoiceChatManager getInstance() {
        if (sAgoraVoiceChatManager == null) {
            synchronized (AgoraTeaVoiceChatManager.class) {
                if (sAgoraVoiceChatManager == null) {
                    sAgoraVoiceChatManager = new AgoraTeaVoiceChatManager();
                }
            }
        }
        return sAgoraVoiceChatManager;
    }

    public String getAppId() {
        return mAppId;
    }


    /**
     * Pushes each buffer from CustomVoiceManager into the engine, stamped with the current time in
     * milliseconds, and drops frames while no engine exists. joinChannel(String) registers it and
     * leaveChannel removes it.
     */
    private OnCustomDataHelper.OnCustomDataListener mCustomDataListener = (length, buffer) -> {
        if (mRtcEngine != null) {
            mRtcEngine.pushExternalAudioFrame(buffer, System.currentTimeMillis());
        }
    };

    /**
     * 声网回调
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            super.onError(err);
            HLog.d(TAG, "onError 回调失败err: " + err);
            Utils.sHandler.post(() -> {
                // Retry path: leave with mIsLeaveChannel set, so that onLeaveChannel, or code 18
                // below, joins again.
                if (err == 17) {
                    mIsJoining = false;
                    if (mFailedCount > 3) {
                        showFailedDialog(err);
                        return;
                    }

                    if (mRtcEngine != null) {
                        mIsLeaveChannel = true;
                        mIsLeaveing = true;
                        mRtcEngine.leaveChannel();
                    }

                    HLog.d(TAG, "重新加入频道");
                    mFailedCount++;
                } else if (err == 18 && mIsLeaveChannel) {
                    mIsLeaveChannel = false;
                    mIsLeaveing = false;
                    joinChannel();
                } else if (err == 18) {
                    mIsJoining = false;
                    mIsLeaveing = false;
                    if (mOnLeaveChannelListener != null) {
                        mOnLeaveChannelListener.onLeave();
                    }
                    if (prepareToolLeaveListener != null) {
                        LogUtils.e("cb", "prepareToolLeaveListener:执行了1！");
                        prepareToolLeaveListener.onLeave();
                    }
                } else {
                    // Clears both in-progress flags so that a later join or leave is not blocked,
                    // then records the code.
                    mIsJoining = false;
                    mIsLeaveing = false;
                    doOnErrorBury(err);
                }

            });
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            HLog.d(TAG, "网络连接状态回调" + "state: " + state + " reason: " + reason);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            XhBaseApplication.mMainHandler.post(() -> {
                mIsLeaveing = false;
                HLog.d(TAG, "监听到当前用户用户离开频道 muid: " + mUid + "mIsLeaveChannel:  " + mIsLeaveChannel);
                // The leave was the retry step from onError, so join the same channel again;
                // otherwise the leave is reported to both listeners.
                if (mIsLeaveChannel) {
                    HLog.d(TAG, "主动离开成功,重新进入频道 ");
                    mIsLeaveChannel = false;
                    joinChannel();
                } else {
                    if (mOnLeaveChannelListener != null) {
                        mOnLeaveChannelListener.onLeave();
                    }
                    if (prepareToolLeaveListener != null) {
                        LogUtils.e("cb", "prepareToolLeaveListener:执行了2！");
                        prepareToolLeaveListener.onLeave();
                    }
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            HLog.d(TAG, "用户加入当前频道回调, uid:  " + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            XhBaseApplication.mMainHandler.post(() -> {
                HLog.d(TAG, "用户离线uid：" + uid + " 离线原因(0 主播): " + reason);
                // Only reason 1 shows the reconnecting toast; other reasons are only logged.
                if (reason == 1) {
                    ToastUtils.showShort("语音断开，正在重连！请稍后");
                }
            });
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            XhBaseApplication.mMainHandler.post(() -> onAudioVolume(speakers));
        }

        @Override
        public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            XhBaseApplication.mMainHandler.post(() -> {
                // Only the report for uid 0 is logged.
                if (uid == 0) {
                    LLog.d(TAG, "网络质量的回调: uid: " + uid + " txQuality: " + txQuality + "  rxQuality: " + rxQuality);
                }

            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            LogRecordService.recordAudio(ClassRoomConfig.getInstance().getClassRoomId(), mChannelName, "channel: " + channel + "  uid: " + uid);
            XhBaseApplication.mMainHandler.post(() -> {
                mIsJoining = false;
                HLog.d(TAG, "老师加入频道成功. " + "channel: " + channel + "  uid: " + uid + " mVoiceChatListener：" + (mVoiceChatListener != null));
                // Clears the failure count, so a later rejection gets a fresh run of four retries,
                // before reporting success and status 1.
                stateReset();
                if (mVoiceChatListener != null) {
                    mVoiceChatListener.onStartSuccess();
                }
                doStatusChanged(1);
            });
            //加入频道成功，启动自定义音频数据
            CustomVoiceManager.getInstance().start();
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            HLog.d(TAG, "onConnectionLost回调 网络断开 mRepeatCount: " + mRepeatCount);
            //埋点
            RtcStateBury commonRtcEngineBean = BuryHelper.getCommonRtcEngineBean(mChannelName);
            // Records the loss, then shows the exit dialog on every loss, with no count checked.
            commonRtcEngineBean.setConnectionLost("1");
            BuryHelper.setRtcEngineBury("10247", commonRtcEngineBean);
            Utils.sHandler.post(() -> {
                HLog.d(TAG, "断开十次，直接退出");
                showExitDialog();
            });
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
            int quality = stats.quality;
            HLog.d(TAG, "通话质量: quality = " + quality);
            // Only quality values of 4 and above are recorded.
            if (quality >= 4) {
                RtcStateBury commonRtcEngineBean = BuryHelper.getCommonRtcEngineBean(mChannelName);
                RtcStateBury.RemoteAudioStatsQualityBury remoteAudioStatsQualityBury = new RtcStateBury.RemoteAudioStatsQualityBury(quality);
                commonRtcEngineBean.setOnRemoteAudioStatsQuality(remoteAudioStatsQualityBury);
                BuryHelper.setRtcEngineBury("10246", commonRtcEngineBean);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            HLog.d(TAG, "onRejoinChannelSuccess 重新加入成功！" + "channel: " + channel);
            //埋点 重新加入频道成功
            RtcStateBury commonRtcEngineBean = BuryHelper.getCommonRtcEngineBean(mChannelName);
            RtcStateBury.JoinChannelSuccessBury joinChannelSuccessBury = new RtcStateBury.JoinChannelSuccessBury(channel, uid, elapsed);
            commonRtcEngineBean.setOnReJoinChannelSuccess(joinChannelSuccessBury);
            BuryHelper.setRtcEngineBury("10251", commonRtcEngineBean);
            Utils.sHandler.post(() -> {
                ToastUtils.showShort("重新加入语音频道成功!");
            });
            mRepeatCount = 0;
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            Log.d(TAG, "onRtcStats: cpuTotalUsage = " + stats.cpuTotalUsage + " cpuAppUsage" + " = " + stats.cpuAppUsage);
        }
    };


    /**
     * Keeps an existing channel name, which lets errorSwitchModel rejoin the same channel, and
     * makes a new UUID only when the name is null or empty, as it is after leaveChannel. Unmuting
     * is skipped if engine creation failed and mRtcEngine is still null.
     */
    public void initTeaAgoraEngine(VoiceChatListener voiceChatListener) {
        mVoiceChatListener = voiceChatListener;
        mIsBroadCaster = true;
        if (mChannelName == null || mChannelName.isEmpty()) {
            mChannelName = LiveChatUtils.getUuid();
        }
        HLog.d(TAG, "老师开始开启声网  mChannelName： " + mChannelName);
        joinChannel();
        //取消本地静音
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(false);
        }

    }

    /**
     * Drops the listeners and zeroes the cached volume; status is left as it is.
     */
    public void clearAll() {
        mTeaVoiceHelper.clearListenerList();
        this.volume = 0;
    }

    /**
     * 进入频道
     */
    private void joinChannel() {
        mUid = ClassRoomConfig.getInstance().getUserId();
        // If creation fails, initRtcEngine has already shown the failure dialog, so no join is
        // attempted.
        boolean initSuccess = initRtcEngine();
        HLog.d(TAG, "joinChannel: mUid: " + mUid + " initSuccess: " + initSuccess);
        if (initSuccess) {
            joinChannel(mChannelName);
        }
    }

    /**
     * 初始化声网入口
     *
     * @return 是否初始化成功
     */
    private boolean initRtcEngine() {


        if (mRtcEngine == null) {
            HLog.d(TAG, "初始化 mRtcEngine");
            try {
                // The event handler is bound here, so every callback above comes from this one
                // engine instance.
                mRtcEngine = RtcEngine.create(Utils.getContext(), mAppId, mRtcEventHandler);
                mRtcEngine.setLogFile(FilePathUtil.getZalneRexFileBasePath() + "/tea_agora-rtc.log");
            } catch (Exception e) {
                e.printStackTrace();
                HLog.d(TAG, "初始化声网出错：" + Log.getStackTraceString(e));
                // -112 is the code reported to the dialog and to the error record.
                showFailedDialog(-112);//声网引擎创建失败
                return false;
            }
            setParameter();
        } else {
            // An existing engine is configured only if setParameter has not run yet.
            if (!isSetParameter) {
                setParameter();
            } else {
                HLog.d(TAG, "initRtcEngine 恢复一下正常声音采集");
            }
            HLog.d(TAG, "mRtcEngine 已经初始化");

        }
        return true;
    }

    private void setParameter() {
        isSetParameter = true;
        // Profile, role and audio settings are applied before any join, since joinChannel(String)
        // runs only after this.
        mRtcEngine.setChannelProfile(1);
        // Recording volume is set to 300 on API 28 and above and to 100 below it.
        if (Build.VERSION.SDK_INT >= 28) {
            HLog.d(TAG, "设置声音300");
            mRtcEngine.adjustRecordingSignalVolume(300);
        } else {
            mRtcEngine.adjustRecordingSignalVolume(100);
        }
        // Volume reports arrive every 30 ms with smoothing 10 and drive onAudioVolumeIndication.
        mRtcEngine.enableAudioVolumeIndication(30, 10, false);
        mRtcEngine.enableInEarMonitoring(false);
        mRtcEngine.setInEarMonitoringVolume(0);
        mRtcEngine.disableVideo();
        mRtcEngine.setParameters("{\"rtc.min_playout_delay\":50}");
        // Uses the same mapping as setRole: 1 for a broadcaster, 2 otherwise.
        mRtcEngine.setClientRole(!mIsBroadCaster ? 2 : 1);
        HLog.d(TAG, "setParameter: isGameModel: " + isGameModel);
        setVolumeMode();
        HLog.d(TAG, "初始化成功!");
    }


    private void setVolumeMode() {
        // MAN and WOMAN apply the same profile and voice changer value 5; NORMAL and default use
        // profile 1 with scenario 3 in game mode and 0 otherwise.
        AppPermissionManager.AgentVoiceMode agentMode = AppPermissionManager.getInstance().getAgentMode();
        switch (agentMode) {
            case NORMAL:
                HLog.d(TAG, " 正常声音！");
                mRtcEngine.setAudioProfile(1, isGameModel ? 3 : 0);
                break;
            case MAN:
                HLog.d(TAG, "开启变声 男  空灵！");
                mRtcEngine.setAudioProfile(4, 3);
                mRtcEngine.setLocalVoiceChanger(5);
                break;
            case WOMAN:
                HLog.d(TAG, "开启变声 女  空灵！");
                mRtcEngine.setAudioProfile(4, 3);
                mRtcEngine.setLocalVoiceChanger(5);
                break;
            default:
                HLog.d(TAG, "  默认 正常声音！");
                mRtcEngine.setAudioProfile(1, isGameModel ? 3 : 0);
                break;
        }
    }


    /**
     * 显示加入频道失败弹窗
     */
    private void showFailedDialog(int err) {
        // Records the error first. With no current activity it falls back to reporting failure,
        // setting status 0 and leaving.
        doOnErrorBury(err);
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (baseActivity == null) {
            if (mVoiceChatListener != null) {
                mVoiceChatListener.onStartFailed(err);
            }
            doStatusChanged(0);
            HLog.d(TAG, "baseActivity = null");
            leaveChannel();
            return;
        }
        // The dialog is built once and reused on later failures.
        if (mDialog == null) {
            mDialog = new AudioStartFailedDialog();
            mDialog.setTitle("通道建立失败code:" + err)
                    .setSelectedStr(new String[]{"继续进入", "重试"})
                    .setDialogListener(new AudioStartFailedDialog.AudioDialogListener() {

                        @Override
                        public void onClickIndex(int index) {
                            // Index 0 continues without voice, notifying and then leaving; index 1
                            // retries in the same channel.
                            if (index == 0) {
                                if (mVoiceChatListener != null) {
                                    mVoiceChatListener.onFailedContinue();
                                }
                                HLog.d(TAG, "onClickIndex: 继续进入 " + index);
                                leaveChannel();
                            } else if (index == 1) {
                                HLog.d(TAG, "onClickIndex: 点击重试");
                                doCreateOrEnterRoomAgain();
                            }
                        }

                        @Override
                        public void onClickCancel() {
                            if (mVoiceChatListener != null) {
                                mVoiceChatListener.onStartFailed(err);
                            }
                            HLog.d(TAG, "onClickCancel 用户取消同步 ");

                            leaveChannel();
                        }
                    });
        }
        // The isAdded check avoids showing the same fragment twice.
        if (mDialog != null && !mDialog.isAdded()) {
            HLog.d(TAG, "显示弹窗");
            mDialog.show(baseActivity.getSupportFragmentManager(), "AudioStartFailedDialog");
        }

    }

    private void doOnErrorBury(int err) {
        //埋点 失败错误
        RtcStateBury commonRtcEngineBean = BuryHelper.getCommonRtcEngineBean(mChannelName);
        commonRtcEngineBean.setOnError(String.valueOf(err));
        BuryHelper.setRtcEngineBury("10248", commonRtcEngineBean);
    }

    /**
     * 再创建加入一次
     */
    private void doCreateOrEnterRoomAgain() {
        // Joins only if the engine exists or could be created.
        if (initRtcEngine()) {
            joinChannel(mChannelName);
        }
    }

    /**
     * 加入频道
     *
     * @param channelName 频道名
     */
    private void joinChannel(String channelName) {
        HLog.d(TAG, " 老师开始进入频道" + "channelName: " + channelName + " muid: " + mUid);
        // On an existing engine this only reapplies parameters if they were never applied; its
        // result is not checked here.
        initRtcEngine();
        // Switches to an external 16 kHz mono source. The listener is registered and the feed
        // started before the mIsJoining check, so a duplicate call still restarts the feed.
        mRtcEngine.setExternalAudioSource(true, 16000, 1);
        CustomVoiceManager.getInstance().addCustomDataListener(mCustomDataListener);
        //启动自定义音频数据
        CustomVoiceManager.getInstance().start();
        if (mIsJoining) {
            HLog.d(TAG, "正在加入，返回掉");
            return;
        }
        mIsLeaveing = false;
        mIsJoining = true;
        //使用channelName加入频道。用户使用相同的appId和channelName 加入频道以进行会话
        if (mRtcEngine != null) {
            // Joins with a null token, the fixed optional info string and mUid; the returned code
            // is only logged.
            int state = mRtcEngine.joinChannel(null, channelName, "zalnerex", mUid);
            HLog.d(TAG, "state: " + state);
        }
    }

    public void setRole(boolean isBroadCaster) {
        this.mIsBroadCaster = isBroadCaster;
        // Makes sure the engine exists, so the role is applied right away when it does.
        initRtcEngine();
        if (mRtcEngine != null) {
            mRtcEngine.setClientRole(this.mIsBroadCaster ? 1 : 2);
        }
    }

    public void leaveChannel(OnLeaveChannelListener onLeaveChannelListener) {
        // The stored listener fires when the leave finishes: in onLeaveChannel, on code 18, or at
        // once when no engine exists.
        this.mOnLeaveChannelListener = onLeaveChannelListener;
        leaveChannel();
    }

    public void prepareToolLeaveChannel(OnLeaveChannelListener prepareToolLeaveListener) {
        // Only registers the listener; no leave is started.
        this.prepareToolLeaveListener = prepareToolLeaveListener;
    }

    public void prepareToolLeaveChannelRemove() {
        this.prepareToolLeaveListener = null;
    }

    /**
     * 推流的时候，停麦不关闭采集，内部停止推流
     */
    public void muteLocalAudioStream(boolean muted, OnMuteLocalAudioListener onMuteLocalAudioListener) {
        // Only stops or resumes sending the stream. The callback gets the muted value as its
        // argument, and status becomes 0 when muted and 1 otherwise. Without an engine nothing
        // happens, including the callback.
        mOnMuteLocalAudioListener = onMuteLocalAudioListener;
        HLog.d(TAG, "muteLocalAudioStream: muted: " + muted + " mRtcEngine.isEmpty: " + (mRtcEngine == null));
        if (mRtcEngine != null) {
            //停止或者恢复本地音频推流
            mRtcEngine.muteLocalAudioStream(muted);
            if (mOnMuteLocalAudioListener != null) {
                mOnMuteLocalAudioListener.onResult(muted);
            }
            if (muted) {
                doStatusChanged(0);
            } else {
                doStatusChanged(1);
            }
        }
    }

    /**
     * 结束频道
     */
    public void leaveChannel() {
        // Closes any exit dialog first, so a failed reconnect prompt does not outlive the session.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        mExitDialog = null;
        HLog.d(TAG, "声网资源释放! mChannelName: " + mChannelName + " mUid: " + mUid);
        if (mRtcEngine != null) {
            //主动离开频道
            //离开此频道并释放网络资源.要离开通话，调用RtcEngine.leaveChannel方法以正常退出或断开频道，即通话结束
            if (mIsLeaveing) {
                return;
            }
            mIsLeaveing = true;
            int state = mRtcEngine.leaveChannel();
            HLog.d(TAG, "离开! channel 状态state： " + state);
        } else {
            // With no engine there is no leave callback to wait for, so the listeners are notified
            // at once.
            HLog.d(TAG, "离开! mRtcEngine 为空 ");
            if (mOnLeaveChannelListener != null) {
                mOnLeaveChannelListener.onLeave();
            }
            if (prepareToolLeaveListener != null) {
                LogUtils.e("cb", "prepareToolLeaveListener:执行了！");
                prepareToolLeaveListener.onLeave();
            }
        }
        // The engine itself is kept for reuse. Clearing mChannelName makes the next
        // initTeaAgoraEngine create a new channel.
        CustomVoiceManager.getInstance().stop();
        CustomVoiceManager.getInstance().removeCustomDataListener(mCustomDataListener);
        isGameModel = false;
        mChannelName = null;
        mIsLeaveChannel = false;
        mIsJoining = false;
        mRepeatCount = 0;
        mFailedCount = 0;
        doStatusChanged(0);
    }

    /**
     * Called after a successful join. It clears the retry count
     * and the rejoin marker.
     */
    private void stateReset() {
        mFailedCount = 0;
        mIsLeaveChannel = false;
    }

    public String getChannelName() {
        // Returns null after leaveChannel until a new session picks a name.
        HLog.d(TAG, "返回给学生的频道mChannelName: " + mChannelName);
        return mChannelName;
    }

    /**
     * 切换为游戏模式后重新加入原频道
     */
    private void errorSwitchModel() {
        // Runs only while not in game mode. Name and listener are saved before leaveChannel clears
        // them; the name is put back so that init reuses it, and isGameModel is set after the
        // leave because the leave resets it.
        if (!isGameModel) {
            HLog.d(TAG, "errorSwitchModel: 切换isGameModel为true, 重新加入");
            String channelName = mChannelName;
            VoiceChatListener listener = mVoiceChatListener;
            leaveChannel();
            mChannelName = channelName;
            isGameModel = true;
            initTeaAgoraEngine(listener);
        }
    }

    private void showExitDialog() {
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        // Replaces any dialog already shown.
        mExitDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        mExitDialog.setTitle("语音连接失败，请重试或退出课堂!").setConfirm("重试").setCancel("退出课堂")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onConfirm(String... strings) {
                        super.onConfirm(strings);
                        mRepeatCount = 0;
                        // Clearing mIsJoining keeps a still-pending join from blocking the retry.
                        mIsJoining = false;
                        doCreateOrEnterRoomAgain();
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        // Broadcasts the disconnect action with true instead of leaving the
                        // channel here.
                        ContextMessage.sendMsg("agora_dis_connect_action", true);
                    }
                });
        mExitDialog.toShow();
    }

    private void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] infos) {
        // A null or empty report counts as silence, giving volume 0.
        if (infos == null || infos.length == 0) {
            doVolume(0);
            return;
        }
        // Each speaker's volume is passed on in turn, so the cached volume ends as the last
        // entry's value.
        for (IRtcEngineEventHandler.AudioVolumeInfo info : infos) {
            doVolume(info.volume);
        }
    }

    public interface AgoraDisConnectListener {

        void onDisConnect();

    }

    public interface OnLeaveChannelListener {
        void onLeave();
    }

    public int getVolume() {
        return volume;
    }

    public int getStatus() {
        HLog.d(TAG, "当前返回的通话状态 status： " + status);
        return status;
    }

    public void doVolume(int volume) {
        this.volume = volume;
        mTeaVoiceHelper.doVolume(volume);
    }

    /**
     * Caches the status before notifying listeners. It is 1 after a join succeeds or the stream is
     * unmuted, and 0 on mute, leave or failure.
     */
    public void doStatusChanged(int status) {
        this.status = status;
        mTeaVoiceHelper.doStatusChanged(status);
    }

    public void addTeaVoiceListener(OnTeaVoiceHelper.AbstractTeaVoiceListener listener) {
        mTeaVoiceHelper.addTeaVoiceListener(listener);
    }

    public void removeTeaVoiceListener(OnTeaVoiceHelper.AbstractTeaVoiceListener listener) {
        mTeaVoiceHelper.removeTeaVoiceListener(listener);
    }

    public interface VoiceChatListener {
        void onFailedContinue();

        void onStartFailed(int err);

        void onStartSuccess();
    }

    public interface OnMuteLocalAudioListener {
        void onResult(boolean isSuccess);
    }
}
