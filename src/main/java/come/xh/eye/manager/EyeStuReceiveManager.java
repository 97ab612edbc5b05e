/*
 * Listens on the student device for eye-exercise commands and turns them into calls on the
 * EyeAction supplied to init. The handler decodes socket messages by type, local app messages
 * about lost connections close the dialog, and a screen-on broadcast asks the action to recover.
 * init registers all three sources; clearAll removes them and drops the action, after which the
 * message handlers return early. The sync state from OnSyncStatusHelper decides which recovery
 * message is accepted.
 */
package come.xh.eye.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

import come.xh.eye.bean.EyeRecoverBean;
import come.xh.eye.bean.IEyeSocketCode;

/**
 * 眼保健操消息监听类
 */
public class EyeStuReceiveManager implements IEyeSocketCode {
    private static final String TAG = "EyeStuReceiveManager";
    /**
     * Created in the instance initializer below, so it exists before init registers it.
     */
    private BroadcastReceiver mScreenOReceiver;
    /**
     * Tracks registration so that clearAll only unregisters a receiver that init registered.
     */
    private boolean mScreenReceiverRegistered;
    private boolean isStartSin;   //是否要开启单点恢复

    /**
     * Double-checked lazy creation guarded by the volatile instance field.
     */
    public static EyeStuReceiveManager getInstance() {
        if (instance == null) {
            synchronized (EyeChannelManager.class) {
                if (instance == null) {
                    instance = new EyeStuReceiveManager();
                }
            }
        }
        return instance;
    }

    private static volatile EyeStuReceiveManager instance;


    private EyeStuReceiveManager() {

    }


    /**
     * Set by init and cleared by clearAll; the socket and app-message handlers check it before
     * acting.
     */
    private EyeAction eyeAction;

    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage getAObject) {
            // Once the class is over, or before init, messages are left unhandled by returning
            // false.
            if (StudentClassRoomConfig.getInstance().classIsOver()) return false;
            if (eyeAction == null) return false;
            boolean isReturn = false;
            String jsonStr = getAObject.getData();
            switch (getAObject.getType()) {
                case CODE_EYE_OPEN:  //老师点击了开启按钮
                    com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "老师点击了开启眼保健操");
                    eyeAction.openEye();
                    isReturn = true;
                    break;
                case CODE_EYE_CLOSE://老师点击了停止按钮
                    com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "老师点击了关闭眼保健操");
                    // Close goes through closeEye, which may suppress it depending on the class
                    // mode, yet the message still counts as handled.
                    closeEye();
                    isReturn = true;
                    break;
                case CODE_EYE_NON_SYN_RECOVERY://非同步状态下恢复
                    com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "学生恢复非同步眼保健操:" + OnSyncStatusHelper.getInstance().getSynState());
                    // A device that is in sync, or has isStartSin set, declines the non-sync
                    // recovery and returns false without parsing; clearing the flag means it
                    // suppresses only one message.
                    if (isStartSin || OnSyncStatusHelper.getInstance().isSync()) {
                        com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "学生签到，不走非同步恢复");
                        isStartSin = false;
                        return false;
                    }

                    com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "传过来的时间是：" + jsonStr);
                    // If parsing yields null, nothing is restored, but the message still counts as
                    // handled.
                    EyeRecoverBean eyeRecoverBean = GsonUtil.fromJson(EyeRecoverBean.class, jsonStr);
                    if (eyeRecoverBean != null) {
                        eyeAction.nonSynRecovery(eyeRecoverBean);
                    }
                    isReturn = true;
                    break;
                case CODE_EYE_SYN_RECOVERY://同步状态下恢复
                    com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "学生恢复同步眼保健操:" + OnSyncStatusHelper.getInstance().getSynState());
                    // Sync recovery is taken only when isNotSync is false; otherwise isReturn
                    // stays false.
                    if (!OnSyncStatusHelper.getInstance().isNotSync()) {
                        EyeRecoverBean eyeRecoverBean1 = GsonUtil.fromJson(EyeRecoverBean.class, jsonStr);
                        if (eyeRecoverBean1 != null) {
                            eyeAction.synRecovery(eyeRecoverBean1);
                        }
                        isReturn = true;
                    }
                    break;
                case CODE_EYE_SIN_RECOVERY://单个学生恢复
                    com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "学生恢复点到眼保健操:" + OnSyncStatusHelper.getInstance().getSynState());
                    // Sin recovery applies in any sync state.
                    EyeRecoverBean eyeRecoverBean1 = GsonUtil.fromJson(EyeRecoverBean.class, jsonStr);
                    if (eyeRecoverBean1 != null) {
                        eyeAction.sinRecovery(eyeRecoverBean1);
                    }
                    isReturn = true;
                    break;
            }

            return isReturn;
        }
    };


    /**
     * The action is stored before the listeners are registered, so the first delivered message
     * already finds it.
     */
    public void init(EyeAction eyeAction) {
        this.eyeAction = eyeAction;
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        registerReceiver();
    }

    private void closeEye() {
        // Closing is ignored when isFormalToOne or isAutoClass is true, for teacher commands and
        // connection-loss messages alike.
        if (!StudentClassRoomConfig.getInstance().isFormalToOne() && !StudentClassRoomConfig.getInstance().isAutoClass())
            eyeAction.closeEye();
    }

    //屏幕相关开关的监听
    private void registerReceiver() {
        IntentFilter screenOnfilter = new IntentFilter("android.intent.action.SCREEN_ON");
        // The same receiver is registered for screen-on and screen-off; onReceive tells them apart
        // by action.
        XHApplication.getXhBaseApplication().registerReceiver(mScreenOReceiver, screenOnfilter);

        IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        XHApplication.getXhBaseApplication().registerReceiver(mScreenOReceiver, screenOffFilter);
        mScreenReceiverRegistered = true;
    }

    private ContextMessage.IMessageListener mMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, final Object data) {
            if (eyeAction == null) {
                HLog.e("cb", "stuEyeAction为null了");
                return;
            }
            switch (action) {
                // Either of these two app messages closes the dialog through the same mode check.
                case "update_student_noconnection_status":
                case "teacher_outline_action":
                    closeEye();
                    break;
            }
        }
    };


    //屏幕亮屏的监听
    {
        // The instance initializer runs before the constructor body, so the receiver is ready
        // before any call to init.
        mScreenOReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                if (action.equals("android.intent.action.SCREEN_ON")) {

                    com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "屏幕开启了！！");
                    // Only screen-on triggers recovery; screen-off is just logged.
                    eyeAction.screenOnRecovery();
                } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                    com.xh.xhcore.common.http.strategy.LogUtils.e("cb", "屏幕关闭了！！");
                }
            }
        };

    }


    public void clearAll() {
        // Detaches all three sources, then drops the action; a later init registers everything
        // again.
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        ContextMessage.removeMessageListener(mMessageListener);
        if (mScreenOReceiver != null && mScreenReceiverRegistered) {
            XHApplication.getXhBaseApplication().unregisterReceiver(mScreenOReceiver);
            mScreenReceiverRegistered = false;
        }

        eyeAction = null;
    }

    /**
     * Callbacks the student manager fills in; each one matches a message kind handled above.
     */
    public static abstract class EyeAction {
        protected abstract void openEye();

        protected abstract void closeEye();

        protected abstract void nonSynRecovery(EyeRecoverBean recoverBean);

        protected abstract void synRecovery(EyeRecoverBean recoverBean);

        protected abstract void sinRecovery(EyeRecoverBean recoverBean);

        protected abstract void screenOnRecovery();

    }
}
