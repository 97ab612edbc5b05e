/*
 * Runs one shared WebSocket server on a given host and port, passes its events to one registered
 * connection listener, and broadcasts to every connected client. startService refuses to start in
 * three cases: the server is already up, a start is already in flight, or the port failed with
 * address-in-use less than five seconds ago. Otherwise it builds and starts the server on a
 * background task. Three pieces of state are shared between the caller and the server callbacks:
 * executeTag marks a start in flight, and hasUsed with executeErrorTime record the last
 * address-in-use failure. serverConnectStatus turns true only in onStart and false again in
 * stopLanWebSocketServer.
 */
package com.xh.ws.service.server;

import android.util.Log;

import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ViewUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Collection;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * 作用：作为服务提供端使用
 */

public class LanWebSocketServer {

    /**
     * Created anew on each accepted start; stopLanWebSocketServer stops it but keeps the
     * reference, so a later send fails on the status check rather than the null check.
     */
    private WebSocketServer webSocketServer = null;

    private IConnectCallBackListener iConnectCallBackListener = null;

    private boolean serverConnectStatus = false;

    private ISendCallBackListener iSendCallBackListener = null;

    /**
     * Stays true after an address-in-use error until a later onStart clears it, so every onError
     * in between is reported as startError(-1) instead of onError.
     */
    private boolean hasUsed = false;

    /**
     * Time in milliseconds of the last address-in-use error, used for the five-second retry
     * window.
     */
    private long executeErrorTime = 0;

    /**
     * Set before the background task runs and cleared by onStart, onOpen, onClose, onError or a
     * start exception; while it is true a new start is refused.
     */
    private boolean executeTag = false;

    //单例
    private static LanWebSocketServer lanWebSocketServer;

    public static synchronized LanWebSocketServer getInstance(){
        if (lanWebSocketServer == null) {
            synchronized (LanWebSocketServer.class){
                if (lanWebSocketServer == null) {
                    lanWebSocketServer = new LanWebSocketServer();
                }
            }
        }
        return lanWebSocketServer;
    }

    /**
     * Registers the listener when one is given, resolves the host, then applies the refusal checks
     * before building the server asynchronously. Each refusal is reported only when a listener is
     * set, and the in-flight and retry checks apply only in that case.
     */
    public synchronized void startService(final String strSocket, final int port, final IConnectCallBackListener listener) {

        try {
            if (listener != null) {
                setIConnectCallBackListener(listener);
            }
            // Resolved before any check, so an unresolvable host goes straight to onException.
            final InetAddress inetAddressSocket = InetAddress.getByName(strSocket);
            if (lanWebSocketServer.isServerConnectStatus()){
                if (canSet()){
                    ViewUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            LanWebSocketServer.this.iConnectCallBackListener.startError(0,"服务器已开启");
                        }
                    });
                }
                return;
            }
            if (executeTag && canSet()){
                ViewUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        LanWebSocketServer.this.iConnectCallBackListener.startError(0,"服务器正在重启,请稍后重试!");
                    }
                });
                return;
            }
            if (hasUsed && canSet()) {
                // For example, an error at t=1000 ms and a retry at t=5500 ms give 4500 <= 5000,
                // so startError(-1) is sent; a retry at t=6200 ms gives 5200 and the start goes
                // ahead.
                if (System.currentTimeMillis() - executeErrorTime <= 5 * 1000){
                    ViewUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            LanWebSocketServer.this.iConnectCallBackListener.startError(-1,"稍后重试，或者换下端口吧!");
                        }
                    });
                    return;
                }
            }
            // Set on the calling thread so a second call that arrives before the task runs is
            // already refused.
            executeTag = true;
            new AbstractRxAsyncTask<String>() {

                @Override
                protected String call() {
                    LanWebSocketServer.this.executeTag = true;
                    InetSocketAddress address = new InetSocketAddress(inetAddressSocket, port);
                    // Each callback except the ping and pong hooks hands its listener call to
                    // ViewUtils.runOnMain; the ping and pong hooks call the listener directly on
                    // the server's own thread.
                    webSocketServer = new WebSocketServer(address) {

                        @Override
                        public void onOpen(final WebSocket conn, final ClientHandshake handshake) {
                            LanWebSocketServer.this.executeTag = false;
                            if (canSet()) {
                                ViewUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        iConnectCallBackListener.onOpen(conn, handshake);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onClose(final WebSocket conn, final int code, final String reason, final boolean remote) {
                            LanWebSocketServer.this.executeTag = false;
                            if (canSet()) {
                                ViewUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        iConnectCallBackListener.onClose(conn, code, reason, remote);
                                    }
                                });

                            }
                        }

                        @Override
                        public void onMessage(final WebSocket conn, final String message) {
                            if (canSet()) {
                                ViewUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        iConnectCallBackListener.onMessage(conn, message);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(final WebSocket conn, final Exception e) {
                            LanWebSocketServer.this.executeTag = false;
                            Log.e("WS", "本地服务出错了............onError" + e.getMessage());
                            // The message text is the only sign of an occupied port; any other
                            // error leaves hasUsed as it was.
                            if (e.getMessage() != null && e.getMessage().contains("Address already in use")){
                                executeErrorTime = System.currentTimeMillis();
                                hasUsed = true;
                            }
                            if (canSet()) {
                                if (!hasUsed){
                                    ViewUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            iConnectCallBackListener.onError(conn, e);
                                        }
                                    });
                                }else {
                                    ViewUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            iConnectCallBackListener.startError(-1,"稍后重试，或者换下端口吧!");
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            LanWebSocketServer.this.executeTag = false;
                            hasUsed = false;
                            // The only place the status turns true, so sends are refused until the
                            // server has actually started.
                            LanWebSocketServer.this.serverConnectStatus = true;
                            if (canSet()) {
                                ViewUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        iConnectCallBackListener.onStart();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onWebsocketPing(WebSocket socket, Framedata framedata) {
                            // The library's default handler answers the ping with a pong before
                            // the listener is told.
                            super.onWebsocketPing(socket, framedata);
                            if (canSet()) {
                                iConnectCallBackListener.onWebsocketPing(socket, framedata);
                            }
                        }

                        @Override
                        public void onWebsocketPong(WebSocket socket, Framedata framedata) {
                            super.onWebsocketPong(socket, framedata);
                            if (canSet()) {
                                iConnectCallBackListener.onWebsocketPong(socket, framedata);
                            }
                        }
                    };
                    // Disables Nagle batching on client sockets so small frames go out at once.
                    webSocketServer.setTcpNoDelay(true);
                    // Interval in seconds for the library's lost-connection check; clients that
                    // stop answering pings are dropped.
                    webSocketServer.setConnectionLostTimeout(6);
                    // Starts the server thread and returns; binding, then onStart or onError,
                    // follow asynchronously.
                    webSocketServer.start();
                    return "";
                }

                @Override
                protected void onResult(String result) {
                }
            }.execute();
        } catch (final UnknownHostException e) {
            // Clears the in-flight flag so the caller can retry once the host is corrected.
            executeTag = false;
            if (canSet()) {
                ViewUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        iConnectCallBackListener.onException(e);
                    }
                });
            }
        } catch (final IllegalArgumentException ex) {
            executeTag = false;
            if (canSet()) {
                ViewUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        iConnectCallBackListener.onException(ex);
                    }
                });
            }
        }
    }

    /**
     * Closes each open client connection, marks the server down, then stops it; stop waits for the
     * server thread, hence the InterruptedException catch. Does nothing if no start was ever
     * attempted.
     */
    public synchronized void stopLanWebSocketServer() {
        if (webSocketServer != null){
            try {
                Collection<WebSocket> collectionWebSocket = webSocketServer.getConnections();
                if (collectionWebSocket != null && collectionWebSocket.size() > 0){
                    for(WebSocket webSocket : collectionWebSocket){
                        if (webSocket.isOpen()){
                            webSocket.close();
                        }
                    }
                }
                // Cleared before stop, so sends stay refused even if stop throws.
                serverConnectStatus = false;
                webSocketServer.stop();
            } catch (InterruptedException e) {
                Log.e("WS", "关闭本地连接出错了InterruptedException............" + e.getMessage());
                e.printStackTrace();
            } catch (RuntimeException e) {
                Log.e("WS", "关闭本地连接出错了IOException............" + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * Every listener dispatch depends on this, so with no listener all events and refusals are
     * dropped without notice.
     */
    public boolean canSet(){
        return iConnectCallBackListener != null;
    }

    public WebSocketServer getWebSocketServer() {
        return webSocketServer;
    }

    public void setIConnectCallBackListener(IConnectCallBackListener iConnectCallBackListener) {
        this.iConnectCallBackListener = iConnectCallBackListener;
    }

    public boolean isServerConnectStatus() {
        return serverConnectStatus;
    }

    /**
     * Unlike the byte overload, a successful text broadcast does not call sendSuccess.
     */
    public void sendMsgAll(String sendMsg) {
        if (canSend()) {
            getWebSocketServer().broadcast(sendMsg, getWebSocketServer().getConnections());
        }
    }

    public void sendMsgAll(byte[] sendMsg) {
        if (canSend()) {
            getWebSocketServer().broadcast(sendMsg, getWebSocketServer().getConnections());
            if (iSendCallBackListener != null) {
                iSendCallBackListener.sendSuccess();
            }
        }
    }

    /**
     * Checks for a null server first and then for the started status, reporting the first failure
     * to the send listener. After stopLanWebSocketServer the server object remains, so the second
     * check fails with 服务没有开启.
     */
    public boolean canSend() {
        if (getWebSocketServer() == null) {
            if (iSendCallBackListener != null) {
                iSendCallBackListener.sendError("WebsocketServer为空");
            }
            return false;
        }
        if (!isServerConnectStatus()) {
            if (iSendCallBackListener != null) {
                iSendCallBackListener.sendError("服务没有开启");
            }
            return false;
        }
        return true;
    }

    public void setISendCallBackListener(ISendCallBackListener iSendCallBackListener) {
        this.iSendCallBackListener = iSendCallBackListener;
    }

    /**
     * startError uses code 0 when a start is refused as already running or in progress, and -1 for
     * the address-in-use retry window.
     */
    public interface IConnectCallBackListener {
        void startError(int code,String errorMsg);

        void onOpen(WebSocket conn, ClientHandshake handshake);

        void onClose(WebSocket conn, int code, String reason, boolean remote);

        void onMessage(WebSocket conn, String message);

        void onError(WebSocket conn, Exception ex);

        void onStart();

        void onException(Exception ex);

        void onWebsocketPing(WebSocket socket, Framedata framedata);

        void onWebsocketPong(WebSocket socket, Framedata framedata);
    }

    public interface ISendCallBackListener {

        void sendSuccess();

        void sendError(String errorMsg);

    }
}
