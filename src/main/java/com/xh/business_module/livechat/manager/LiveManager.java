/*
 * Chooses and runs the live voice transport for a classroom session. It uses either RTMP push or
 * play through AudioPushManager and AudioPlayManager, or the Agora managers. The choice depends on
 * the address XHMicroServer returns for "SB101011" and on whether a ping of its host succeeds. The
 * singleton holds the shared state: the listener, the current PingUtil and isUseAgora. The start
 * methods set that state, and getRoomId, resume, pause and clear2 read isUseAgora to reach the
 * transport that was started. Each onStartFailed handler in this class finishes the current
 * activity.
 */
package com.xh.business_module.livechat.manager;

import android.text.TextUtils;

import com.xh.audio.AudioPlayManager;
import com.xh.audio.AudioPushManager;
import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.xhcore.common.http.XHMicroServer;

import frame.utils.IpUtil;
import frame.utils.MLog;
import frame.utils.PingUtil;

import java.io.File;

public class LiveManager {

    private AbstractLiveChatListener mLiveChatListener;

    private LiveChatLeaveChannelListener mLiveChatLeaveChannelListener;

    private final String TAG = "LiveManager";

    /**
     * Lazily created single instance, and every field below lives on it, so all callers share one
     * session state.
     */
    private static LiveManager instance;

    /**
     * Set to true by every Agora start path and set to false only after a successful teacher RTMP
     * ping; clear2 never resets it.
     */
    private boolean isUseAgora = false;

    private static String PARENT_TAG = "Voice";

    /**
     * The ping from the most recent start call; each start replaces it and clear2 sets it to null.
     */
    private PingUtil mPingUtil;

    private LiveManager() {
    }

    /**
     * Double-checked creation, where the lock is taken only while the instance is still null.
     */
    public static LiveManager getInstance() {
        if (instance == null) {
            synchronized (LiveManager.class) {
                if (instance == null) {
                    instance = new LiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Teacher entry point: stores the listener, then goes straight to Agora unless the address
     * ends with "/live". For a "/live" address it pings the host, pushes RTMP when the ping
     * succeeds and falls back to Agora when it fails.
     */
    public void startTeaLiveChat2(AbstractLiveChatListener listener, boolean startRecord) {
        mLiveChatListener = listener;
        String agoraIp = XHMicroServer.getInstance().getActualIp("SB101011");
        HLog.d(TAG, "startTeaLiveChat: actualIp = " + agoraIp);

        // 地址为空或不以 /live 结尾时走声网
        boolean isRTMP = TextUtils.isEmpty(agoraIp) || !agoraIp.endsWith("/live");
        // isRTMP is true when the Agora path is taken, not the RTMP one.
        if (isRTMP) {
            initTeaAgoraEngine(startRecord);
        } else {
            // The host is taken from the address before the scheme is rewritten.
            String ip = IpUtil.getHost(agoraIp);
            if (agoraIp.startsWith("http://")) {
                agoraIp = "rtmp://" + agoraIp.substring(7);
            }
            String rtmpUrl = agoraIp;
            HLog.d(TAG, "startTeaLiveChat: ip = " + ip + " rtmpUrl = " + rtmpUrl);
            if (mPingUtil != null) {
                //清除之前存在的ping操作
                mPingUtil.clearPingListener();
            }
            mPingUtil = new PingUtil();
            // On success the push starts directly inside the callback, while the Agora fallback is
            // posted through Utils.sHandler.
            mPingUtil.pingWithLimit(ip, isSucceed -> {
                if (isSucceed) {
                    isUseAgora = false;
                    startPush(rtmpUrl);
                } else {
                    Utils.sHandler.post(() -> initTeaAgoraEngine(startRecord));
                }
            });
        }
    }

    private void startPush(String rtmpUrl) {
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String roomId = rtmpUrl + File.separator + classRoomId;
        HLog.d(TAG, "startPush: rtmpUrl = " + roomId);
        AudioPushManager.getInstance().startPush(Utils.getContext(), roomId, new AudioPushManager.VoiceChatListener() {
            @Override
            public void onStartSuccess() {
                HLog.d(TAG, "老师进入推流成功!");
                if (mLiveChatListener != null) {
                    mLiveChatListener.onStartSuccess();
                }
            }

            @Override
            public void onStartFailed(String errorMsg) {
                // Unlike the teacher Agora failure, this handler finishes the activity without
                // calling onStartFail.
                BaseActivity activity = AppManager.getAppManager().currentActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFailedContinue() {
                //失败应继续进行
                if (mLiveChatListener != null) {
                    mLiveChatListener.onStartFailedContinue();
                }
            }
        });
    }

    /**
     * Student entry point; an empty or null id returns before isUseAgora or the ping is touched.
     */
    public void startStuLiveChat2(String liveChatId) {
        if (liveChatId == null || liveChatId.length() == 0) {
            HLog.d(TAG, "roomId 为空，则任务没有开启语音!");
            return;
        }
        // The address is fetched only for the isLianYunKeApp role. Otherwise it stays null,
        // isUseAgora becomes true and the Agora branch runs.
        String actualIp = null;
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            actualIp = XHMicroServer.getInstance().getActualIp("SB101011");
        }
        HLog.d(TAG, "startStuLiveChat: actualIp = " + actualIp);
        // 地址为空或不以 /live 结尾时走声网
        isUseAgora = TextUtils.isEmpty(actualIp) || !actualIp.endsWith("/live");
        String host = IpUtil.getHost(actualIp);
        if (mPingUtil != null) {
            //清除之前存在的ping操作
            mPingUtil.clearPingListener();
        }
        mPingUtil = new PingUtil();
        // Agora branch: a successful ping passes the host and port to Agora as a proxy, and a
        // failed ping passes empty strings.
        if (isUseAgora) {
            int port = IpUtil.getPort(actualIp);
            // getPort returning -1 gives a null proxyPort, while a port of 8080 gives "8080".
            String proxyPort = port != -1 ? String.valueOf(port) : null;
            mPingUtil.pingWithLimit(host, isSucceed -> Utils.sHandler.post(() -> {
                if (isSucceed) {
                    HLog.d(TAG, "startStuLiveChat: 开启声网内网拉流 host = " + host
                            + " proxyPort = " + proxyPort);
                    initStuAgoraEngine(liveChatId, host, proxyPort);
                } else {
                    HLog.d(TAG, "startStuLiveChat: 内网ping不通，开启声网外网拉流");
                    initStuAgoraEngine(liveChatId, "", "");
                }
            }));
        } else {
            // actualIp is non-null here, because isUseAgora being false means the address was
            // non-empty and ended with "/live".
            if (actualIp.startsWith("http://")) {
                actualIp = "rtmp://" + actualIp.substring(7);
            }
            String rtmpUrl = actualIp;
            HLog.d(TAG, "startStuLiveChat: host = " + host + " rtmpUrl = " + rtmpUrl);
            // Both outcomes are posted through Utils.sHandler, and a failed ping falls back to
            // Agora with no proxy.
            mPingUtil.pingWithLimit(host, isSucceed -> Utils.sHandler.post(() -> {
                if (isSucceed) {
                    HLog.d(TAG, "startStuLiveChat: 开启RTMP拉流");
                    // The room id comes from StudentClassRoomConfig, not ClassRoomConfig, and is
                    // joined to the URL the same way startPush joins it.
                    String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
                    AudioPlayManager.getInstance().startPlay(Utils.getContext(),
                            rtmpUrl + File.separator + classRoomId,
                            new AudioPlayManager.VoiceChatListener() {
                        @Override
                        public void onStartSuccess() {
                            HLog.d(TAG, "学生进入拉流成功!");
                        }

                        @Override
                        public void onStartFailed(String errorMsg) {
                            //结束当前页面
                            BaseActivity activity = AppManager.getAppManager().currentActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onFailedContinue() {
                            // mLiveChatListener is assigned only by startTeaLiveChat2, so here it
                            // holds whatever that call left, or null after clear2.
                            if (mLiveChatListener != null) {
                                mLiveChatListener.onStartFailedContinue();
                            }
                        }
                    });
                } else {
                    HLog.d(TAG, "startStuLiveChat: 开启声网外网拉流");
                    initStuAgoraEngine(liveChatId, "", "");
                }
            }));
        }
    }

    private void initTeaAgoraEngine(boolean startRecord) {

        // Set before the engine starts, so getRoomId and clear2 already target Agora while joining
        // is still in progress.
        isUseAgora = true;


        AgoraTeaVoiceChatManager.getInstance().initTeaAgoraEngine(new AgoraTeaVoiceChatManager.VoiceChatListener() {
            @Override
            public void onStartSuccess() {
                HLog.d(TAG, "老师进入声网成功!");
                if (mLiveChatListener != null) {
                    mLiveChatListener.onStartSuccess();
                }
            }

            // The only failure path that both finishes the activity and calls onStartFail.
            @Override
            public void onStartFailed(int errorCode) {
                //结束当前页面
                BaseActivity activity = AppManager.getAppManager().currentActivity();
                if (activity != null) {
                    activity.finish();
                }
                if (mLiveChatListener != null) {
                    mLiveChatListener.onStartFail();
                }
            }

            @Override
            public void onFailedContinue() {
                if (mLiveChatListener != null) {
                    mLiveChatListener.onStartFailedContinue();
                }
            }
        });
    }

    public void startTeaLiveChat(AbstractLiveChatListener listener, boolean startRecord) {

    }

    public void startStuLiveChat(String liveChatId) {

    }

    /**
     * Returns the Agora channel name or the RTMP push URL, reading the teacher-side managers in
     * both branches.
     */
    public String getRoomId() {
        return isUseAgora ?
                AgoraTeaVoiceChatManager.getInstance().getChannelName() :
                AudioPushManager.getInstance().getRtmpUrl();
    }

    public void setStuChangeRole(boolean isBroadCaster) {
        AgoraStuVoiceChatManager.getInstance().setRole(isBroadCaster);
    }

    public void leaveChannel(LiveChatLeaveChannelListener listener) {

    }

    /**
     * Marks Agora mode and calls resetTryTimes before each init. An empty proxyHost and proxyPort
     * are what the ping-failure paths pass, which the logs label as external pulling.
     */
    private void initStuAgoraEngine(String liveChatId, String proxyHost, String proxyPort) {
        isUseAgora = true;
        AgoraStuVoiceChatManager.getInstance().resetTryTimes();
        AgoraStuVoiceChatManager.getInstance().initStuAgoraEngine(liveChatId, proxyHost, proxyPort, new AgoraStuVoiceChatManager.VoiceChatListener() {
            @Override
            public void onStartSuccess() {
                HLog.d(TAG, "学生进入声网成功!");
            }

            @Override
            public void onStartFailed(int errorCode) {
                //结束当前页面
                BaseActivity activity = AppManager.getAppManager().currentActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFailedContinue() {
                if (mLiveChatListener != null) {
                    mLiveChatListener.onStartFailedContinue();
                }
            }
        });
    }

    /**
     * Unmutes local audio only in Agora mode; in RTMP mode nothing happens and the listener is not
     * called.
     */
    public void resume(AgoraTeaVoiceChatManager.OnMuteLocalAudioListener listener) {
        if (isUseAgora) {
            MLog.d(PARENT_TAG, TAG, "resume: ");
            AgoraTeaVoiceChatManager.getInstance().muteLocalAudioStream(false,listener);
        }
    }

    /**
     * The mirror of resume: mutes local audio in Agora mode only.
     */
    public void pause(AgoraTeaVoiceChatManager.OnMuteLocalAudioListener listener) {
        if (isUseAgora) {
            MLog.d(PARENT_TAG, TAG, "stop: ");
            AgoraTeaVoiceChatManager.getInstance().muteLocalAudioStream(true,listener);
        }
    }

    public void doLogin() {

    }

    /**
     * Detaches the listener and the pending ping first, then releases whichever transport
     * isUseAgora names, according to the client role.
     */
    public void clear2() {
        HLog.d(TAG, "teaClear: 清除资源操作，离开房间，关闭音频资源引擎");
        mLiveChatListener = null;
        if (mPingUtil != null) {
            //清除之前存在的ping操作
            mPingUtil.clearPingListener();
        }
        mPingUtil = null;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (isUseAgora) {
                AgoraTeaVoiceChatManager.getInstance().leaveChannel();
                // An assistant on the teacher client also leaves the student channel.
                if (RoleJudgmentHelper.getInstance().isAssistant()) {
                    AgoraStuVoiceChatManager.getInstance().leaveChannel();
                }
            } else {
                AudioPushManager.getInstance().stopPush();
            }
            // Screen recording is stopped on the teacher client whichever transport was used.
            ScreenRecordManager.getInstance().stop();
        } else {
            if (isUseAgora) {
                AgoraStuVoiceChatManager.getInstance().leaveChannel();
            } else {
                AudioPlayManager.getInstance().stopPlay();
            }
        }
    }

    public void clear() {

    }

    public interface LiveChatLeaveChannelListener {

        void onLeaveSuccess();
    }

    /**
     * Start callbacks for callers; onStartFail has an empty default and is called only when the
     * teacher Agora start fails.
     */
    public static abstract class AbstractLiveChatListener {

        public abstract void  onStartSuccess();

        public abstract void onStartFailedContinue();

        public void onStartFail() {

        }

    }

}
