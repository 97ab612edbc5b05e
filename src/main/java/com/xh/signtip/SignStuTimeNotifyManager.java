/*
 * Registers a listener on the shared default socket-message helper for one message type that
 * carries a "remainTime" value, and hands that value to SignTipStuManager through Utils.sHandler.
 * init adds the listener and clearAll removes it, while the singleton itself stays alive between
 * those calls. Messages of any other type return false, which reports them as not handled.
 */
package com.xh.signtip;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.util.Utils;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生端处理签到任务的时间提醒
 */
public class SignStuTimeNotifyManager {
    private static final String TAG = "SignTimeNotifyManager";
    private static final int ACTION_NOTIFY_TIME = 73729;

    private static String PARENT_TAG = SignConfig.PARENT_TAG;

    private static volatile SignStuTimeNotifyManager instance = null;

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock ensure
     * only one instance is created when several threads call this at once.
     */
    public static SignStuTimeNotifyManager getInstance() {
        if (instance == null) {
            synchronized (SignStuTimeNotifyManager.class) {
                if (instance == null) {
                    instance = new SignStuTimeNotifyManager();
                }
            }
        }
        return instance;
    }

    private SignStuTimeNotifyManager() {
    }

    public void init() {
        MLog.d(PARENT_TAG, TAG, "init: ");
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        boolean isHandled = true;
        switch (socketMessage.getType()) {
            case ACTION_NOTIFY_TIME:
                String data = socketMessage.getData();
                // Empty or null data is skipped, but the message is still reported as handled
                // because isHandled stays true.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        long count = JSONUtil.getLong(jsonObject, "remainTime");
                        // The parsed count is captured and the call to notifyStuOverTime runs
                        // later on the handler's thread, not inside this callback.
                        Utils.sHandler.post(() -> SignTipStuManager.getInstance().notifyStuOverTime(count));
                    } catch (JSONException e) {
                        // Malformed JSON is only printed and the message still counts as handled,
                        // so no time tip is shown for it.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                isHandled = false;
                break;
        }
        if (isHandled) {
            MLog.d(PARENT_TAG, TAG, "mMessageHandlerListener: socketMessage: " + socketMessage);
        }
        return isHandled;
    };


    /**
     * Only unregisters the listener; a tip already posted to the handler still runs.
     */
    public void clearAll() {
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }
}
