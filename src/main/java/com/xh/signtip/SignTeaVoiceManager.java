/*
 * Keeps one process-wide teacher voice channel in step with the students. It starts, pauses,
 * resumes and closes a live chat through LiveManager, and sends matching open, close or permission
 * socket messages so clients follow the channel state. init() registers two listeners. One answers
 * a student's sync-recovery request with the current state. The other caches whether the class is
 * in a sync or comment state, and that flag, together with the mute callback, decides when
 * ScreenRecordManager opens or closes recording. clearAll() resets the flags and unregisters the
 * listeners again.
 */
package com.xh.signtip;

import android.text.TextUtils;

import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.signtip.bean.VoicePermissionBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignTeaVoiceManager {
    private static final String TAG = "SignTeaVoiceManager";
    /**
     * Message type codes set on the socket messages built by sendOpenSocket, sendCloseSocket and
     * sendPermissionSocket.
     */
    private static final int ACTION_OPEN_VOICE = 69633;
    private static final int ACTION_CLOSE_VOICE = 69634;
    private static final int ACTION_PERMISSION_VOICE = 69635;
    private static String PARENT_TAG = SignConfig.PARENT_TAG;
    /**
     * Set true only after the live chat reports a successful start, and it stays true while muted,
     * so isVoiceOpen() also checks isVoicePause.
     */
    private boolean isVoiceOpen;
    /**
     * Set by pauseVoice, then overwritten with the result the mute callback reports; closeVoice
     * and clearAll clear it.
     */
    private boolean isVoicePause;
    //手动关闭
    private boolean isManualClose;
    /**
     * Cached by the sync-status listener and passed to checkToOpenRecord whenever voice starts or
     * unmutes.
     */
    private boolean isSync;
    /**
     * Records whether the last pause or close came from the user; a fresh start in startVoice
     * resets it to false.
     */
    private boolean isCloseByUser;
    private static volatile SignTeaVoiceManager instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from creating two.
     */
    public static SignTeaVoiceManager getInstance() {
        if (instance == null) {
            synchronized (SignTeaVoiceManager.class) {
                if (instance == null) {
                    instance = new SignTeaVoiceManager();
                }
            }
        }
        return instance;
    }

    private SignTeaVoiceManager() {
    }

    /**
     * While this is true, startVoice returns without doing anything; clearAll resets it to false.
     */
    public void setManualClose(boolean manualClose) {
        isManualClose = manualClose;
    }

    /**
     * Pair each call with clearAll, which removes these listeners.
     */
    public void init() {
        MLog.d(PARENT_TAG, TAG, "init: ");
        ContextMessage.addMessageListener(mMessageListener);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
    }

    /**
     * The guards run in order and return for several app and class combinations, or after a manual
     * close; e.g. isYunKeTangApp with isLinkClass false returns at the second guard. Past them, a
     * paused channel is resumed and any other state is restarted.
     */
    public void startVoice() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && BigScreenOnLineStatusHelper.getInstance().isOnLine() && ClassRoomConfig.getInstance().isLinkClass() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && !ClassRoomConfig.getInstance().isLinkClass()) {
            return;
        }
        if (RoleJudgmentHelper.getInstance().isSimpleApp() || ClassRoomConfig.getInstance().isOutLineClass()) {
            return;
        }
        if (isManualClose) {
            return;
        }
        MLog.d(PARENT_TAG, TAG, "startVoice: isVoiceOpen: " + isVoiceOpen);
        // A paused open channel is unmuted rather than rebuilt, and the open message is sent again
        // to all clients; the mute callback then clears isVoicePause.
        if (isVoiceOpen && isVoicePause) {
            MLog.d(PARENT_TAG, TAG, "startVoice: resume");
            LiveManager.getInstance().resume(mOnMuteLocalAudioListener);
            sendOpenSocket(LiveManager.getInstance().getRoomId(), null);
            return;
        }
        // An open, unpaused channel is torn down first so the new chat starts clean;
        // closeVoice(true) also broadcasts a close and marks it as by user, which the next line
        // undoes.
        if (isVoiceOpen) {
            closeVoice(true);
        }
        isCloseByUser = false;
        LiveManager.getInstance().startTeaLiveChat2(new LiveManager.AbstractLiveChatListener() {
            @Override
            public void onStartSuccess() {
                MLog.d(PARENT_TAG, TAG, "onStartSuccess: ");
                // The open message goes out only when a room id exists, so an empty id leaves
                // clients without a join message.
                isVoiceOpen = true;
                String roomId = LiveManager.getInstance().getRoomId();
                if (!TextUtils.isEmpty(roomId)) {
                    sendOpenSocket(roomId, null);
                }
                ScreenRecordManager.getInstance().checkToOpenRecord(isSync);
            }

            @Override
            public void onStartFail() {
                super.onStartFail();
                ScreenRecordManager.getInstance().checkToCloseRecord();
            }

            @Override
            public void onStartFailedContinue() {
                // A failed start leaves the channel marked closed, so the next startVoice takes
                // the full start path again.
                isVoiceOpen = false;
                MLog.d(PARENT_TAG, TAG, "onStartFailedContinue: ");
                ToastUtils.showShort("开启语音通道失败!");
            }
        }, false);
    }

    /**
     * Mutes instead of leaving, so startVoice can resume the same channel; for isBaiFenYunApp
     * there is no pause and the channel is closed fully. The close message is sent before muting.
     */
    public void pauseVoice(boolean byUser) {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && !ClassRoomConfig.getInstance().isLinkClass()) {
            return;
        }
        if (ClassRoomConfig.getInstance().isOutLineClass() || RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            closeVoice(byUser);
            return;
        }
        isCloseByUser = byUser;
        MLog.d(PARENT_TAG, TAG, "pauseVoice: ");
        isVoicePause = true;
        sendCloseSocket(null);
        LiveManager.getInstance().pause(mOnMuteLocalAudioListener);
    }

    /**
     * Resets both flags whatever the previous state was, so the next startVoice builds a new chat
     * instead of resuming.
     */
    public void closeVoice(boolean byUser) {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && !ClassRoomConfig.getInstance().isLinkClass()) {
            return;
        }
        if (ClassRoomConfig.getInstance().isOutLineClass() || RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        isCloseByUser = byUser;
        MLog.d(PARENT_TAG, TAG, "closeVoice: ");
        //不管上一次状态是什么 直接关闭
        isVoiceOpen = false;
        isVoicePause = false;
        sendCloseSocket(null);
        LiveManager.getInstance().clear2();
    }

    /**
     * Example: open but paused gives false, so resync and permission messages treat a paused
     * channel as closed.
     */
    public boolean isVoiceOpen() {
        return isVoiceOpen && !isVoicePause;
    }

    public boolean isCloseByUser() {
        return isCloseByUser;
    }

    /**
     * Returns at once when isYunKeTangApp is true, even for linked classes, which startVoice does
     * allow.
     */
    public void refreshSendMsgToAll() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || ClassRoomConfig.getInstance().isOutLineClass() || RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        String roomId = LiveManager.getInstance().getRoomId();
        if (isVoiceOpen() && !TextUtils.isEmpty(roomId)) {
            sendOpenSocket(roomId, null);
        } else {
            sendCloseSocket(null);
        }
    }

    public List<VoicePermissionBean> getVoicePermissionBeanList() {
        return ClassRoomPermissionManager.getInstance().getVoicePermissionBeanList();
    }

    /**
     * isCloseByUser and isSync are kept. The message listener stays registered when isYunKeTangApp
     * is true. init() must run again to restore the sync listener.
     */
    public void clearAll() {
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        isVoiceOpen = false;
        isVoicePause = false;
        isManualClose = false;
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            ContextMessage.removeMessageListener(mMessageListener);
        }
    }

    /**
     * Builds and sends the message on Utils.mostExecutor, off the calling thread. A non-empty
     * studentId sends it only to those students; otherwise it goes to all.
     */
    private void sendOpenSocket(String channelName, String studentId) {
        MLog.d(PARENT_TAG, TAG, "sendOpenSocket: channelName: " + channelName + " studentId: " + studentId);
        Utils.mostExecutor.execute(() -> {
            JSONObject object = new JSONObject();
            try {
                object.put("channelName", channelName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketMessage msg = new SocketMessage();
            msg.setMessageCreateBDefault();
            msg.setDataString(object.toString());
            msg.setMessageType(ACTION_OPEN_VOICE);
            if (!TextUtils.isEmpty(studentId)) {
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(msg, studentId);
            } else {
                StartServiceHelper.getInstance().sendMsgTeacherToAll(msg);
            }
        });
    }

    /**
     * Routed the same way as sendOpenSocket, but the message carries no data string.
     */
    private void sendCloseSocket(String studentId) {
        Utils.mostExecutor.execute(() -> {
            MLog.d(PARENT_TAG, TAG, "sendCloseSocket: ");
            SocketMessage msg = new SocketMessage();
            msg.setMessageCreateBDefault();
            msg.setMessageType(ACTION_CLOSE_VOICE);
            if (!TextUtils.isEmpty(studentId)) {
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(msg, studentId);
            } else {
                StartServiceHelper.getInstance().sendMsgTeacherToAll(msg);
            }
        });
    }

    /**
     * The channel name is added only when permission is granted and voice is open and unpaused.
     * That state is read on the executor thread at send time, and the message is always broadcast
     * to all.
     */
    public void sendPermissionSocket(String desktopId, boolean hasPermission) {
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        Utils.mostExecutor.execute(() -> {
            MLog.d(PARENT_TAG, TAG, "sendPermissionSocket: desktopId: " + desktopId + " hasPermission: " + hasPermission);
            JSONObject object = new JSONObject();
            try {
                object.put("desktopId", desktopId);
                object.put("hasPermission", hasPermission);
                if (hasPermission && isVoiceOpen()) {
                    object.put("channelName", LiveManager.getInstance().getRoomId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketMessage msg = new SocketMessage();
            msg.setMessageCreateBDefault();
            msg.setDataString(object.toString());
            msg.setMessageType(ACTION_PERMISSION_VOICE);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(msg);
        });
    }


    /**
     * Replies only to the user ids in the recovery request with open, plus the room id, or close,
     * so those students get the current state without a broadcast.
     */
    private ContextMessage.IMessageListener mMessageListener = (action, object) -> {
        if (TextUtils.equals(action, "action_socket_stu_get_sync_task_action") && object instanceof ClassRoomTaskSyncRecovery) {
            ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = (ClassRoomTaskSyncRecovery) object;
            String channelName = LiveManager.getInstance().getRoomId();
            MLog.d(PARENT_TAG, TAG, "mMessageListener: isVoiceOpen(): " + isVoiceOpen() + " channelName: " + channelName);
            if (isVoiceOpen() && !TextUtils.isEmpty(channelName)) {
                sendOpenSocket(channelName, classRoomTaskSyncRecovery.getUserIds());
            } else {
                sendCloseSocket(classRoomTaskSyncRecovery.getUserIds());
            }
        }
    };

    /**
     * 同步、讲评状态 ---> 开启录屏
     * 其它状态 ---> 关闭录屏
     */
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void synState(OnSyncStatusHelper.SynState state) {
            super.synState(state);
            // isSync is cached before acting, so later start-success and unmute callbacks pass the
            // same value to checkToOpenRecord.
            isSync = (state == OnSyncStatusHelper.SynState.SYN || state == OnSyncStatusHelper.SynState.COMMENT);
            if (isSync) {
                ScreenRecordManager.getInstance().checkToOpenRecord(isSync);
            } else {
                ScreenRecordManager.getInstance().checkToCloseRecord();
            }
        }

        // Left empty; only synState drives this manager.
        @Override
        public void isSync(boolean b) {
        }
    };

    /**
     * The reported muted flag replaces the value pauseVoice set. Unmuting calls checkToOpenRecord
     * with the cached isSync.
     */
    private AgoraTeaVoiceChatManager.OnMuteLocalAudioListener mOnMuteLocalAudioListener = muted -> {
        MLog.d(PARENT_TAG, TAG, "onResult: muted: " + muted);
        isVoicePause = muted;
        if (!muted) {
            ScreenRecordManager.getInstance().checkToOpenRecord(isSync);
        }
    };

}
