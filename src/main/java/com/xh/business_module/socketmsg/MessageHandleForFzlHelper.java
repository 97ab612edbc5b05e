/*
 * Routes incoming socket messages for the classroom: `doHandleMsg` casts each message and switches
 * on its type code. Permission codes update flags on the shared `ClassSwitchInfo` (or on
 * `StudentClassRoomConfig`) and broadcast the new value through `ContextMessage` under an action
 * string. After the switch, every message, whatever its type, is offered to the registered
 * listeners, newest first, until one returns true. One lazily built instance owns the listener
 * list, so registration and dispatch work on the same state.
 */
package com.xh.business_module.socketmsg;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.bean.ClassTipBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: socket代理 放子律接口模块
 */
public class MessageHandleForFzlHelper implements SocketMsgDoHandAction {

    private static final String TAG = "MessageHandleForFzlHelper";

    /**
     * The single shared instance; it stays null until the first `getInstance` call.
     */
    private static MessageHandleForFzlHelper messageHandleHelper;

    /**
     * Stays null until the first add call, which creates it. The null check in `doHandleMsg` makes
     * dispatch a no-op when no listener was ever added.
     */
    private List<OnMessageHandlerListener> onMessageHandlerListenerList;

    private MessageHandleForFzlHelper() {
    }

    /**
     * The method-level lock already serialises callers, so the first call builds the instance and
     * every later call returns the stored one.
     */
    public static synchronized MessageHandleForFzlHelper getInstance() {
        if (null == messageHandleHelper) {
            synchronized (MessageHandleForFzlHelper.class) {
                if (null == messageHandleHelper) {
                    messageHandleHelper = new MessageHandleForFzlHelper();
                }
            }
        }
        return messageHandleHelper;
    }

    /**
     * The list is created even when `l` is null, but a null listener is not stored. The same
     * listener can be added twice and is then offered each message once per registration.
     */
    public void addOnMessageHandlerListener(OnMessageHandlerListener l) {
        HLog.d(TAG, "addOnMessageHandlerListener: =" + l);
        if (onMessageHandlerListenerList == null) {
            onMessageHandlerListenerList = new ArrayList<>();
        }
        if (l != null) {
            onMessageHandlerListenerList.add(l);
        }
    }

    public void removeOnMessageHandlerListener(OnMessageHandlerListener l) {
        HLog.d(TAG, "removeOnMessageHandlerListener: ");
        if (onMessageHandlerListenerList != null && l != null) {
            // `List.remove` drops only the first equal entry, so a listener registered twice stays
            // registered once after one removal.
            onMessageHandlerListenerList.remove(l);
        }
    }

    @Override
    public void doHandleMsg(Object tMsg) {

        // The caller must pass a `SocketMessage`; any other object throws `ClassCastException`
        // here, before any state changes.
        SocketMessage mSocketMessage = (SocketMessage) tMsg;

        // Read once per message. The permission cases below change this shared object, so later
        // readers of the switch info see the new flag.
        ClassSwitchInfo classSwitchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();

        switch (mSocketMessage.getType()) {
            //接收短信音
            case ISocketCode.CODE_CHANGE_VOICE_PERMISSION:
                HLog.d(TAG, "收到老师短信音权限: " + mSocketMessage.getData());
                // `Boolean.parseBoolean` gives true only for "true" in any letter case. "1",
                // "yes", an empty string or null data all become false, so an unexpected payload
                // switches the permission off.
                boolean isShowVoice = Boolean.parseBoolean(mSocketMessage.getData());
                classSwitchInfo.setShowVoice(isShowVoice);
                ContextMessage.sendMsg("ACTION_CHANGE_VOICE_PERMISSION", isShowVoice);
                break;
            //接收留言
            case ISocketCode.CODE_CHANGE_LEAVE_PERMISSION:
                HLog.d(TAG, "收到老师留言权限: " + mSocketMessage.getData());
                boolean isShowLeave = Boolean.parseBoolean(mSocketMessage.getData());
                classSwitchInfo.setShowLeave(isShowLeave);
                ContextMessage.sendMsg("ACTION_CHANGE_LEAVE_PERMISSION", isShowLeave);
                break;
            //接收举手
            case ISocketCode.CODE_CHANGE_HANGUP_PERMISSION:
                HLog.d(TAG, "收到老师举手权限: " + mSocketMessage.getData());
                boolean isShowHangUp = Boolean.parseBoolean(mSocketMessage.getData());
                classSwitchInfo.setHangUp(isShowHangUp);
                ContextMessage.sendMsg("ACTION_CHANGE_HANGUP_PERMISSION", isShowHangUp);
                break;
            //老师开关提前签退权限
            case ISocketCode.SYN_SIGN_BEFORE_HAND_CHANGE:
                HLog.d(TAG, "老师打开提前签退: " + mSocketMessage.getData());
                boolean isOpen = Boolean.parseBoolean(mSocketMessage.getData());
                StudentClassRoomConfig.getInstance().setBeforehandSignState(isOpen);
                ContextMessage.sendMsg("action_sign_before_hand_change", isOpen);
                // A second broadcast sends the raw data string under the sign-out action, so
                // sign-out receivers are also told of this toggle.
                ContextMessage.sendMsg("action_stu_sign_out_success", mSocketMessage.getData());
                break;
            //老师是否签到
            case ISocketCode.CODE_TEA_IS_BUSINESS:
                ContextMessage.sendMsg("action_tea_is_sign", mSocketMessage.getData());
                break;
            //老师签退
            case ISocketCode.STU_SIGN_OUT_SUCCESS:
                ContextMessage.sendMsg("action_stu_sign_out_success", mSocketMessage.getData());
                break;
            //云课堂上课状态发生改变
            case ISocketCode.CODE_CLASS_STATE_CHANGE_YKT:
                HLog.d(TAG, "云课堂收到上课状态发生改变: " + mSocketMessage.getData());
                ContextMessage.sendMsg("action_class_state_change_ykt", Boolean.parseBoolean(mSocketMessage.getData()));
                break;
            //切换大小班
            case ISocketCode.CODE_SWITCH_CLASS_MODE:
                String smallMode = mSocketMessage.getData();
                HLog.d(TAG, "老师切换大小班模式: " + mSocketMessage.getData());
                ContextMessage.sendMsg("action_switch_mode_refresh", smallMode);
                break;
            case ISocketCode.CODE_SWITCH_CLASS_EVALUATE:
                //收到老师评价权限
                HLog.d(TAG, "收到老师课堂评价权限: " + mSocketMessage.getData());
                boolean showClassEvaluate = Boolean.parseBoolean(mSocketMessage.getData());
                // The flag is only stored, with no broadcast, so the new value is seen only by
                // code that reads it afterwards.
                classSwitchInfo.setShowClassEvaluate(showClassEvaluate);
                break;
            case ISocketCode.CODE_TEA_NOTES_PERMISSION:
                //收到老师笔记权限
                HLog.d(TAG, "收到老师笔记权限: " + mSocketMessage.getData());
                boolean isShowNote = Boolean.parseBoolean(mSocketMessage.getData());
                classSwitchInfo.setShowNote(isShowNote);
                //笔记权限变化
                ContextMessage.sendMsg("action_socket_tea_switch_note_permission", isShowNote);
                // The note permission also sets the screenshot permission. One message updates
                // both flags and fires both actions with the same value.
                classSwitchInfo.setScreenView(isShowNote);  //接收到截图权限
                ContextMessage.sendMsg("action_crop_view_permission", isShowNote);
                break;
            case ISocketCode.CODE_TEA_CAMERA_CHANGE_PERMISSION:
                //收到老师相机权限
                HLog.d(TAG, "收到老师相机权限: " + mSocketMessage.getData());
                boolean isOpenCamera = Boolean.parseBoolean(mSocketMessage.getData());
                classSwitchInfo.setCanTakePhoto(isOpenCamera);
                // The payload is a map rather than a bare boolean: "status" holds the parsed flag
                // and "fromWs" is always true on this path.
                Map<String, Object> map = new HashMap<>();
                map.put("status", isOpenCamera);
                map.put("fromWs", true);
                ContextMessage.sendMsg("action_socket_tea_camera_change_permission", map);
                break;
            case ISocketCode.CODE_ASSISTANT_DING:
                //助手提示
                ContextMessage.sendMsg("action_assistant_ding", "");
                break;
            case ISocketCode.CODE_SWITCH_ENTER_TIP:
                HLog.d(TAG, "收到老师进出权限: " + mSocketMessage.getData());
                boolean isShowTip = Boolean.parseBoolean(mSocketMessage.getData());
                classSwitchInfo.setShowEnterExitTip(isShowTip);
                ContextMessage.sendMsg("action_change_enter_tip", isShowTip);
                break;
            case ISocketCode.CODE_SWITCH_CLASS_EMOJI:
                HLog.d(TAG, "收到老师表情权限: " + mSocketMessage.getData());
                boolean isShowEmoji = Boolean.parseBoolean(mSocketMessage.getData());
                classSwitchInfo.setShowEmoji(isShowEmoji);
                ContextMessage.sendMsg("action_change_emoji_permission", isShowEmoji);
                break;
            case ISocketCode.CODE_MATERIALS_PRAISE:
                HLog.d(TAG, "收到材料点赞权限: " + mSocketMessage.getData());
                boolean isShowPraise = Boolean.parseBoolean(mSocketMessage.getData());
                classSwitchInfo.setShowMaterialsPraise(isShowPraise);
                ContextMessage.sendMsg("action_materials_praise", isShowPraise);
                break;
            case ISocketCode.CODE_RED_GREEN_LIGHT:
                HLog.d(TAG, "收到红绿灯权限: " + mSocketMessage.getData());
                boolean isOpen2 = Boolean.parseBoolean(mSocketMessage.getData());
                classSwitchInfo.setRedGreenOpen(isOpen2);
                ContextMessage.sendMsg("action_red_green_light", isOpen2);
                break;
            case ISocketCode.CODE_CLASS_TO_TEA:
                // The data is parsed as JSON into a `ClassTipBean`. A null result skips the
                // broadcast, and the listener loop still runs.
                ClassTipBean classTipBean = GsonUtil.fromJson(ClassTipBean.class, mSocketMessage.getData());
                if (null != classTipBean) {
                    ContextMessage.sendMsg("action_class_to tea", classTipBean);
                }
                break;
            default:
                break;
        }

        if (null != onMessageHandlerListenerList) {
            // The loop walks a snapshot copy, so listeners added or removed during a callback
            // don't change the list being walked. It goes from the end, so the most recently added
            // listener runs first, and a true return stops the rest. Example: with A, B and C
            // added in that order, C returns false, B returns true, and A never sees the message.
            List<OnMessageHandlerListener> tempList = new ArrayList<>(onMessageHandlerListenerList);
            for (int i = onMessageHandlerListenerList.size() - 1; i >= 0; i--) {
                if (tempList.get(i).onMessageHandler(mSocketMessage)) {
                    break;
                }
            }
        }
    }

    @Override
    public String getCreateTag() {
        // Fixed tag this handler reports through `getCreateTag`.
        return "fangzl_tag";
    }

    /**
     * Returning true consumes the message and stops earlier-registered listeners from receiving
     * it.
     */
    public interface OnMessageHandlerListener {
        boolean onMessageHandler(SocketMessage socketMessage);
    }
}
