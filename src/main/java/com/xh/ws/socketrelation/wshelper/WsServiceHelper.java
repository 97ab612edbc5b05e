package com.xh.ws.socketrelation.wshelper;

import android.content.Intent;

import com.xh.common.util.CacheHelper;
import com.xh.common.util.Utils;
import com.xh.ws.sockethelper.KeepAliveIntentService;

/**
 * Starts the services of the WebSocket transport: the message handling service
 * (business_module HandleSocketMsgService, action "dohandel_all_msg_intentservice_action") for
 * every received frame, and the heartbeat service KeepAliveIntentService.
 */
public class WsServiceHelper {

    /**
     * Must equal the action HandleSocketMsgService is registered for; the spelling included, or
     * frames reach no service.
     */
    public static final String ACTION_HANDLE_SOCKET_MSG = "dohandel_all_msg_intentservice_action";

    private static WsServiceHelper wsServiceHelper;

    /**
     * Synchronized lazy singleton.
     */
    public static synchronized WsServiceHelper getInstance() {
        if (wsServiceHelper == null) {
            wsServiceHelper = new WsServiceHelper();
        }
        return wsServiceHelper;
    }

    /**
     * A frame the teacher received (from the box or the LAN server).
     */
    public void doHandleTeacherSocketMsgService(String data) {
        startHandleSocketMsgService(data, false);
    }

    /**
     * A frame the student received.
     */
    public void doHandleStudentSocketMsgService(String data) {
        startHandleSocketMsgService(data, true);
    }

    /**
     * The frame stays in this process's memory under a new key; only the key travels in the
     * intent, and the service takes the frame from the cache.
     */
    private void startHandleSocketMsgService(String data, boolean isStudent) {
        // A fresh key per frame, so frames arriving close together do not overwrite each other in
        // the cache.
        long key = CacheHelper.getInstance().generateKey();
        // Stored before startService, so the service finds the frame when it reads the key.
        CacheHelper.getInstance().addDataToMemory(key, data);
        Intent intent = new Intent();
        intent.putExtra("key", key);
        // Teacher frames carry no isStudent extra at all.
        if (isStudent) {
            intent.putExtra("isStudent", true);
        }
        intent.setAction(ACTION_HANDLE_SOCKET_MSG);
        // setPackage makes the intent explicit to this app; Android 5 and later reject
        // startService with an implicit intent.
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(intent);
    }

    /**
     * Starts the heartbeat (a ping every 3 s while the socket is open).
     *
     * @param isStudent true: the student socket, false: the teacher socket
     */
    public void startStudentKeepAliveService(boolean isStudent) {
        // Names the service class, so no action or package is needed.
        Intent intent = new Intent(Utils.getContext(), KeepAliveIntentService.class);
        // Always set, false for the teacher socket.
        intent.putExtra("isStudent", isStudent);
        Utils.getContext().startService(intent);
    }

    /**
     * Stops the heartbeat service; its loop ends within 200 ms.
     */
    public void stopStudentKeepAliveService() {
        Intent intent = new Intent(Utils.getContext(), KeepAliveIntentService.class);
        // Stopping goes by component only; no extras are needed.
        Utils.getContext().stopService(intent);
    }
}
