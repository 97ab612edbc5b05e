/*
 * Listens on the teacher device for events meaning some students need the running eye exercise
 * restored, and forwards them to the EyeAction given to init. App messages are routed by action
 * name: a sync-task request while not in sync, a KeepSyncManager recover action and a student
 * sign-online message each reach a different recovery hook. Desktop changes from
 * OnCheckDeskTopHelper are forwarded too. clearAll unregisters the listeners and drops the action.
 */
package come.xh.eye.manager;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.util.ContextMessage;
import com.xh.communits.OnCheckDeskTopHelper;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

import come.xh.eye.bean.IEyeSocketCode;

/**
 * 眼保健操消息监听类
 */
public class EyeTeaReceiveManager implements IEyeSocketCode {
    private static final String TAG = "EyeTeaReceiveManager";
    private static final String TEA_SIGN_ACTIVITY = "TeaSignActivity";

    /**
     * Double-checked lazy creation on a volatile field.
     */
    public static EyeTeaReceiveManager getInstance() {
        if (instance == null) {
            synchronized (EyeChannelManager.class) {
                if (instance == null) {
                    instance = new EyeTeaReceiveManager();
                }
            }
        }
        return instance;
    }

    private static volatile EyeTeaReceiveManager instance;


    private EyeTeaReceiveManager() {

    }

    private EyeAction eyeAction;


    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {

        @Override
        public boolean onMessageHandler(SocketMessage getAObject) {
            boolean isReturn = false;
            String jsonStr = getAObject.getData();

            return isReturn;
        }
    };

    private OnCheckDeskTopHelper.OnCheckDeskTopListener mCheckDeskTopListener = new OnCheckDeskTopHelper.OnCheckDeskTopListener() {
        @Override
        public void checkDeskTop(int currentDeskTopValue) {
            com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "当前显示的桌面是：" + currentDeskTopValue);
            // Every desktop change is logged and passed on as the raw desktop value.
            eyeAction.checkDeskTop(currentDeskTopValue);
        }
    };

    /**
     * The action is stored before the listeners are added, so the first event already has a
     * target.
     */
    public void init(EyeAction eyeAction) {

        this.eyeAction = eyeAction;
        OnCheckDeskTopHelper.getInstance().addOnCheckDeskTopListener(mCheckDeskTopListener);
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }


    private ContextMessage.IMessageListener mMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, final Object data) {
            // After clearAll, or before init, app messages are ignored.
            if (null == eyeAction) {
                com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "eyeAction为null了");
                return;
            }
            if ("action_socket_stu_get_sync_task_action".equals(action)) {
                // Only a device that is not in sync answers this request; otherwise it returns
                // without restoring.
                if (!OnSyncStatusHelper.getInstance().isNotSync()) {
                    com.xh.xhcore.common.http.strategy.LogUtils.e("eye同步下不走这个恢复");
                    return;
                }
                if (data != null) {
                    // data must be a ClassRoomTaskSyncRecovery, whose user ids choose the
                    // recipients; a null payload is skipped.
                    ClassRoomTaskSyncRecovery taskSyncRecovery = ((ClassRoomTaskSyncRecovery) data);
                    eyeAction.nonSynRecovery(taskSyncRecovery);
                }

            } else if (KeepSyncManager.isRecoverAction(action)) {
                com.xh.xhcore.common.http.strategy.LogUtils.e("cb", " action=" + action);
                // KeepSyncManager extracts the user id list from the payload, and that list
                // becomes the recipients of the sync recovery.
                eyeAction.synRecovery(KeepSyncManager.getRecoverActionUserIds(data));
            } else if ("action_code_stu_sign_online_msg_to_tea".equals(action)) {
                // The cast unboxes an Integer, so data must be a non-null Integer student id or
                // the handler throws.
                int stuId = (int) data;
                eyeAction.sinRecovery(stuId);
            }
        }
    };


    /**
     * Removes every registration made in init, so init can be called again.
     */
    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        eyeAction = null;
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        OnCheckDeskTopHelper.getInstance().removeOnCheckDeskTopListener(mCheckDeskTopListener);
    }

    /**
     * Teacher callbacks, one for each event kind routed above.
     */
    public static abstract class EyeAction {

        protected abstract void nonSynRecovery(ClassRoomTaskSyncRecovery taskSyncRecovery);

        protected abstract void synRecovery(String userListStr);

        protected abstract void sinRecovery(int stuId);

        protected abstract void checkDeskTop(int currentDeskTopValue);


    }
}
