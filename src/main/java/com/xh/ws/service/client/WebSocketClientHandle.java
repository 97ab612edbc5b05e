/*
 * Wraps a Java-WebSocket client and exposes it as two independent shared instances, one from
 * getInstance and one from getInstanceForStudent. connect builds a new client on a background
 * task. Every connection event is forwarded on the main thread through ViewUtils.runOnMain to the
 * registered IWsClientConnCallBackListener. executeTag marks a connect attempt in progress:
 * connect sets it, and it is cleared on open, close, error, URI failure or closeConnection. The
 * send methods first check that the ready state is OPEN and report problems to the optional
 * ISendCallBackListener.
 */
package com.xh.ws.service.client;

import android.util.Log;

import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ViewUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClientHandle {

    /**
     * Every callback is posted to the main thread. onHasError reports a connect call that was
     * refused, and onException reports an unparsable URL.
     */
    public interface IWsClientConnCallBackListener {

        public void onOpen(ServerHandshake handshakedata);

        public void onMessage(String message);

        public void onClose(int code, String reason, boolean remote);

        public void onError(Exception ex);

        public void onException(Exception e);

        public void onHasError(String message);
    }

    /**
     * sendSuccess fires only after a text message or a ping. The byte-array send never calls it.
     */
    public interface ISendCallBackListener {

        public void sendSuccess();

        public void sendHasError(String message);
    }

    private WebSocketClient mSocketClient;
    private static WebSocketClientHandle webSocketClientHandle;
    /**
     * This flag is true from the moment connect starts a task until the connection opens, closes
     * or fails. While it is true, further connect calls are rejected.
     */
    private boolean executeTag = false;
    private IWsClientConnCallBackListener iWsClientConnCallBackListener = null;
    private ISendCallBackListener iSendCallBackListener;

    public static synchronized WebSocketClientHandle getInstance() {
        if (webSocketClientHandle == null) {
            synchronized (WebSocketClientHandle.class) {
                if (webSocketClientHandle == null) {
                    webSocketClientHandle = new WebSocketClientHandle();
                }
            }
        }
        return webSocketClientHandle;
    }



    public boolean isExecuteTag(){
        return  executeTag;
    }




    /**
     * A second, separate instance with its own client, flag and listeners. Connecting or closing
     * one instance does not touch the other.
     */
    private static WebSocketClientHandle webSocketClientHandleForStudent;

    public static synchronized WebSocketClientHandle getInstanceForStudent() {
        if (webSocketClientHandleForStudent == null) {
            synchronized (WebSocketClientHandle.class) {
                if (webSocketClientHandleForStudent == null) {
                    webSocketClientHandleForStudent = new WebSocketClientHandle();
                }
            }
        }
        return webSocketClientHandleForStudent;
    }

    /**
     * A null listener keeps the one already registered, so a caller can reconnect without passing
     * it again.
     */
    public synchronized void connect(final String wsUrl, final Map<String, String> headmap, IWsClientConnCallBackListener iWsClientConnCallBackListener) {
        if (iWsClientConnCallBackListener != null)
            setIWsClientConnCallBackListener(iWsClientConnCallBackListener);
        // An open connection is left untouched, and the listener is told that no connection is
        // needed.
        if (getSocketClient() != null && getSocketClient().isOpen()) {
            if (canSet())
                ViewUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        WebSocketClientHandle.this.iWsClientConnCallBackListener.onHasError("当前处于连接状态，无需连接");
                    }
                });
            return;
        }
        // Rejects overlapping attempts. Without this check, two tasks could each create a client,
        // and the second would replace mSocketClient.
        if (executeTag) {
            if (canSet())
                ViewUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        WebSocketClientHandle.this.iWsClientConnCallBackListener.onHasError("正在连接中...");
                    }
                });
            return;
        }
        // The flag is set on the calling thread before the task is queued, so a second call made
        // at once already sees it.
        executeTag = true;
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                try {
                    // Each attempt builds a new client from the URL. headmap supplies the extra
                    // handshake headers.
                    mSocketClient = new WebSocketClient(new URI(wsUrl), headmap) {

                        @Override
                        public void onOpen(final ServerHandshake handshakedata) {
                            // Clearing the flag on open lets a later connect reach the isOpen
                            // check instead of being reported as pending.
                            executeTag = false;
                            if (canSet())
                                ViewUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebSocketClientHandle.this.iWsClientConnCallBackListener.onOpen(handshakedata);
                                    }
                                });

                        }

                        @Override
                        public void onMessage(final String message) {
                            if (canSet())
                                ViewUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebSocketClientHandle.this.iWsClientConnCallBackListener.onMessage(message);
                                    }
                                });
                        }

                        @Override
                        public void onClose(final int code, final String reason, final boolean remote) {
                            // Clearing the flag on close or error allows a reconnect. Without it,
                            // every later connect would answer "connecting".
                            executeTag = false;
                            HLog.e("sock_close", code + " " + reason + " " + remote);
                            if (canSet())
                                ViewUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebSocketClientHandle.this.iWsClientConnCallBackListener.onClose(code, reason, remote);
                                    }
                                });

                        }

                        @Override
                        public void onError(final Exception ex) {
                            executeTag = false;
                            if (canSet())
                                ViewUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebSocketClientHandle.this.iWsClientConnCallBackListener.onError(ex);
                                    }
                                });
                        }

                        @Override
                        public void onWebsocketPong(WebSocket conn, Framedata f) {
                            super.onWebsocketPong(conn, f);
                        }

                        @Override
                        public void onWebsocketPing(WebSocket conn, Framedata f) {
                            super.onWebsocketPing(conn, f);
                        }
                    };
                    // connect() starts the client's own thread and returns without waiting. The
                    // outcome arrives later through onOpen or onError.
                    mSocketClient.connect();
                    // The library sends pings and treats the connection as lost if no pong arrives
                    // within this many seconds.
                    mSocketClient.setConnectionLostTimeout(6);
                } catch (URISyntaxException e) {
                    // Only a malformed URL is caught here. Network failures arrive through onError
                    // instead.
                    if (canSet())
                        ViewUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                WebSocketClientHandle.this.iWsClientConnCallBackListener.onException(e);

                            }
                        });
                    executeTag = false;
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onResult(String s) {

            }
        }.execute();

    }

    public void setIWsClientConnCallBackListener(IWsClientConnCallBackListener iWsClientConnCallBackListener) {
        this.iWsClientConnCallBackListener = iWsClientConnCallBackListener;
    }


    /**
     * Guards every callback post, so events are dropped silently while no listener is registered.
     */
    public boolean canSet() {
        return this.iWsClientConnCallBackListener != null;
    }

    public WebSocketClient getSocketClient() {
        return mSocketClient;
    }

    /**
     * The flag is cleared even when nothing is open, so a stuck or pending state does not block
     * the next connect.
     */
    public void closeConnection() {
        executeTag = false;
        try {
            if (!isOpen())
                return;
            // Code 0 with the reason "close" is passed straight to the client. Any exception from
            // the call is printed and not rethrown.
            mSocketClient.closeConnection(0, "close");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the caller until the close completes. The flag is reset by the client's onClose
     * callback, not here.
     */
    public void closeBlocking() {
        if (!isOpen())
            return;
        try {
            mSocketClient.closeBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A client that is still connecting, closing or closed counts as not open, as does a missing
     * one.
     */
    public boolean isOpen() {
        return mSocketClient != null && mSocketClient.getReadyState() == ReadyState.OPEN;
    }

    /**
     * With no send listener registered, a send on a closed socket returns silently. Otherwise the
     * error text names the state, for example "当前连接socket状态为:CLOSED".
     */
    public void sendMsg(String msg) {
        try {
            if (!isOpen()) {
                if (iSendCallBackListener == null)
                    return;
                if (mSocketClient == null)
                    iSendCallBackListener.sendHasError("socket为空");
                else
                    iSendCallBackListener.sendHasError("当前连接socket状态为:" + mSocketClient.getReadyState());
                return;
            }
            // sendSuccess only means the text was handed to the client. Exceptions thrown here are
            // printed, and no callback is made.
            mSocketClient.send(msg);
            if (iSendCallBackListener != null)
                iSendCallBackListener.sendSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same state check and callbacks as sendMsg, but a failure is also written to the
     * Android log.
     */
    public void sendPing() {
        try {
            if (!isOpen()) {
                if (iSendCallBackListener == null)
                    return;
                if (mSocketClient == null)
                    iSendCallBackListener.sendHasError("socket为空");
                else
                    iSendCallBackListener.sendHasError("当前连接socket状态为:" + mSocketClient.getReadyState());
                return;
            }
            mSocketClient.sendPing();
            if (iSendCallBackListener != null)
                iSendCallBackListener.sendSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("WsClient", "发送消息错误:" + e.getMessage());
        }
    }

    /**
     * Unlike the other send methods, this one has no try block, so an exception from send reaches
     * the caller, and success is never reported.
     */
    public void sendMsg(byte[] msg) {
        if (!isOpen()) {
            if (iSendCallBackListener == null)
                return;
            if (mSocketClient == null)
                iSendCallBackListener.sendHasError("socket为空");
            else
                iSendCallBackListener.sendHasError("当前连接socket状态为:" + mSocketClient.getReadyState());
            return;
        }
        mSocketClient.send(msg);
    }

    public void setISendCallBackListener(ISendCallBackListener iSendCallBackListener) {
        this.iSendCallBackListener = iSendCallBackListener;
    }
}
