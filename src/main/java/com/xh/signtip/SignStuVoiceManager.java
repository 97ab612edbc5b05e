/*
 * Starts and stops the student's live voice chat in response to teacher socket messages (open with
 * a channel name, close, and per-desktop voice permission changes) and to direct calls from other
 * code. The listener parses payloads on the callback thread, then posts all state changes to
 * Utils.sHandler, so isVoiceOpen and mChannelName change on that handler's thread for
 * message-driven paths. startVoice passes through a chain of role, permission and class-mode
 * checks before calling LiveManager, and stopVoice always tears down through LiveManager.clear2. A
 * delayed stop can be scheduled and cancelled; init registers the listener, and clearAll stops
 * voice and unregisters it.
 */
package com.xh.signtip;

import android.text.TextUtils;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.Utils;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生端签到语音管理：处理老师开启/关闭语音及语音权限变更的消息
 */
public class SignStuVoiceManager {

    private static final String TAG = "SignStuVoiceManager";
    private static final int ACTION_OPEN_VOICE = 69633;
    private static final int ACTION_CLOSE_VOICE = 69634;
    private static final int ACTION_PERMISSION_VOICE = 69635;

    /**
     * Three seconds in milliseconds, used by requestDelayStopVoice to schedule delayStopVoice.
     */
    private static final int DELAY_CLOSE_TIME = 3 * 1000;

    private static String PARENT_TAG = SignConfig.PARENT_TAG;

    private static volatile SignStuVoiceManager instance = null;

    public static SignStuVoiceManager getInstance() {
        if (instance == null) {
            synchronized (SignStuVoiceManager.class) {
                if (instance == null) {
                    instance = new SignStuVoiceManager();
                }
            }
        }
        return instance;
    }

    private SignStuVoiceManager() {
    }

    public void init() {
        MLog.d(PARENT_TAG, TAG, "init: ");
        //注册消息监听事件
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mTeaMessageHandlerListener);
    }

    /**
     * Channel that last passed every startVoice check; stopVoice(false) keeps it so startVoice()
     * or requestCancelStopVoice can rejoin, and stopVoice(true) clears it.
     */
    private String mChannelName;
    /**
     * Set true only after LiveManager.startStuLiveChat2 is called, and set false by every
     * stopVoice call.
     */
    private boolean isVoiceOpen;

    private MessageHandleForDefaultHelper.OnMessageHandlerListener mTeaMessageHandlerListener = socketMessage -> {
        boolean isHandled = true;
        switch (socketMessage.getType()) {
            case ACTION_OPEN_VOICE:
                String data = socketMessage.getData();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        String channelName = JSONUtil.getString(object, "channelName");
                        if (!TextUtils.isEmpty(channelName)) {
                            Utils.sHandler.post(() -> {
                                // A repeated open for the channel already playing is ignored; a
                                // different channel goes to startVoice, which stops the old one
                                // first.
                                if (isVoiceOpen && TextUtils.equals(mChannelName, channelName)) {
                                    MLog.d(PARENT_TAG, TAG, "ACTION_OPEN_VOICE: 当前已经开启当前频道号的语音，不再重复开启 mChannelName：" + mChannelName);
                                    return;
                                }
                                startVoice(channelName);
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ACTION_CLOSE_VOICE:
                Utils.sHandler.post(() -> {
                    // A close while voice is already off does nothing, so a stored channel name
                    // survives that message.
                    if (isVoiceOpen) {
                        stopVoice(true);
                    }
                });
                break;
            case ACTION_PERMISSION_VOICE:
                // Unlike the open case, empty data is not skipped here; a payload that fails to
                // parse ends in the catch block and the message still counts as handled.
                data = socketMessage.getData();
                try {
                    JSONObject object = new JSONObject(data);
                    String desktopId = JSONUtil.getString(object, "desktopId");
                    boolean hasPermission = JSONUtil.getBoolean(object, "hasPermission");
                    String channelName = JSONUtil.getString(object, "channelName");
                    Utils.sHandler.post(() -> checkVoicePermission(desktopId, hasPermission, channelName));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                isHandled = false;
                break;
        }

        if (isHandled) {
            MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: type: " + socketMessage.getType());
        }
        return isHandled;
    };


    /**
     * The parameter shadows the field, and the field is only assigned once every check has passed.
     * Each failed check returns without changing state, except the class-over check. For example,
     * if the class is over while voice is open, it calls stopVoice(true), which clears the stored
     * channel, so a later startVoice() does nothing.
     */
    public void startVoice(String mChannelName) {
        //该客户端切换为云课堂并且角色为学生，则阻断
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && RoleJudgmentHelper.getInstance().isStudentClient()) {
            return;
        }
        //大屏在线且为助教端（非简易版）时阻断
        if (BigScreenOnLineStatusHelper.getInstance().isOnLine() && RoleJudgmentHelper.getInstance().isAssistant() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        //老师未开放当前学生的声音权限且不是助教时阻断
        if (!ClassRoomPermissionManager.getInstance().isAgentVoiceOpenCurrentStu() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            MLog.d(PARENT_TAG, TAG, "startVoice: 声音权限被老师关闭！");
            return;
        }
        if (StudentClassRoomConfig.getInstance().isFormalToClass()) {
            MLog.d(PARENT_TAG, TAG, "startVoice: 一班一课语音被禁止！");
            return;
        }
        if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
            MLog.d(PARENT_TAG, TAG, "startVoice: 一人一课语音被禁止！");
            return;
        }
        if (StudentClassRoomConfig.getInstance().isAutoClass()) {
            MLog.d(PARENT_TAG, TAG, "startVoice: 自主课语音被禁止！");
            return;
        }
        if (StudentClassRoomConfig.getInstance().classIsOver()) {
            if (isVoiceOpen) {
                MLog.d(PARENT_TAG, TAG, "startVoice: 当前课堂状态为结束，但语音还开着，当前为异常状态，强制退出语音");
                stopVoice(true);
            }
            return;
        }
        this.mChannelName = mChannelName;
        // Cancels any pending delayed stop so it cannot close the voice that is about to start.
        Utils.sHandler.removeCallbacks(delayStopVoice);
        MLog.d(PARENT_TAG, TAG, "startVoice: channelName: " + mChannelName);
        // When switching channels, stopVoice(false) tears down the old chat without clearing the
        // field, which already holds the new channel.
        if (isVoiceOpen) {
            //停止上一个语音
            stopVoice(false);
        }
        //开启声音
        LiveManager.getInstance().startStuLiveChat2(mChannelName);
        isVoiceOpen = true;
    }

    /**
     * Records the permission for the given desktop, then re-reads the permission of the current
     * student. This value can differ from hasPermission when desktopId belongs to someone else.
     * Voice stops if it is open without permission, and starts if it is closed with permission and
     * a channel is known; every other combination leaves it alone.
     */
    private void checkVoicePermission(String desktopId, boolean hasPermission, String channelName) {
        ClassRoomPermissionManager.getInstance().setAgentVoiceStatusByDesktopId(desktopId, hasPermission);
        boolean permission = ClassRoomPermissionManager.getInstance().isAgentVoiceOpenCurrentStu();
        MLog.d(PARENT_TAG, TAG, "checkVoicePermission: desktopId: " + desktopId + " agentVoiceDesktopId: " + StudentClassRoomConfig.getInstance().getAgentVoiceDesktopId() + " hasPermission: " + hasPermission + " permission: " + permission + " isVoiceOpen: " + isVoiceOpen + " channelName: " + channelName);
        if (isVoiceOpen && !permission) {
            MLog.d(PARENT_TAG, TAG, "checkVoicePermission: 当前语音开启，但老师关闭声音权限");
            stopVoice(true);
        } else if (!isVoiceOpen && permission) {
            MLog.d(PARENT_TAG, TAG, "checkVoicePermission: 当前声音关闭，老师语音开着，同时开启了权限");
            if (!TextUtils.isEmpty(channelName)) {
                startVoice(channelName);
            } else {
                // Voice is already off here, so this only clears the stored channel and calls
                // clear2.
                stopVoice(true);
            }
        }
    }

    public void stopVoice(boolean isClearChannelName) {
        MLog.d(PARENT_TAG, TAG, "stopVoice: ");
        Utils.sHandler.removeCallbacks(delayStopVoice);
        isVoiceOpen = false;
        if (isClearChannelName) {
            mChannelName = null;
        }
        LiveManager.getInstance().clear2();
    }

    public boolean isVoiceOpen() {
        return isVoiceOpen;
    }

    /**
     * Rejoins the last stored channel, running all of startVoice's checks again; it does nothing
     * if no channel is stored.
     */
    public void startVoice() {
        if (mChannelName != null)
            startVoice(mChannelName);
    }

    /**
     * Stops without clearing the channel, so requestCancelStopVoice can restart the same channel
     * afterwards.
     */
    private Runnable delayStopVoice = () -> {
        if (isVoiceOpen) {
            stopVoice(false);
        }
    };

    public void requestDelayStopVoice() {
        MLog.d(PARENT_TAG, TAG, "requestDelayStopVoice: 延迟关闭声音");
        // Each call posts another copy of the runnable; removeCallbacks in startVoice, stopVoice
        // and requestCancelStopVoice drops every pending copy at once.
        Utils.sHandler.postDelayed(delayStopVoice, DELAY_CLOSE_TIME);
    }

    public void requestCancelStopVoice() {
        MLog.d(PARENT_TAG, TAG, "requestCancelStopVoice: 取消延迟关闭时间");
        Utils.sHandler.removeCallbacks(delayStopVoice);
        // This restarts voice even if the delayed stop had not yet fired; because voice is still
        // open, startVoice stops and reopens the same channel.
        if (!TextUtils.isEmpty(mChannelName))
            startVoice(mChannelName);
    }


    public void clearAll() {
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        // Stops voice and clears the channel before unregistering, so a later init begins with no
        // stored channel.
        stopVoice(true);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mTeaMessageHandlerListener);
    }
}
