/*
 * Keeps the teacher's main long-lived WebSocket client connection to the box server and, in the
 * smart-class app, also runs a LAN WebSocket server that student tablets join. build() assembles
 * the Auth JSON and picks the server URL, and connect() then opens the client. On open, connect()
 * resets the retry counter and starts the LAN server, whose start reports the teacher's LAN
 * address back through the box channel. Outgoing messages are wrapped in CommandBean JSON and sent
 * to the box; in the smart-class app the same string is also broadcast over the LAN server. Closes
 * not flagged by handClose lead to showRepeatConnect, which retries a bounded number of times and
 * then shows a retry dialog; the shared tags list is cleared and refilled by each send method.
 */
package com.xh.business_module.sockethelper;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.websocket.IpGetUtil;
import com.xh.common.websocket.client.WebSocketClientHandle;
import com.xh.common.websocket.server.LanWebSocketServer;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.requestbean.CommandBean;
import com.xh.requestbean.WsRequestBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 老师端webSocket处理  此通道为主要长链接
 * 连接盒子服务器，并在智慧课堂应用中开启局域网服务供学生端连接
 */
public class TeacherWebSocketHelper {


    //最大重连次数为3
    private static final int MAX_REPEATCOUNT = 3;
    /**
     * Set by initWsServerUrl() from build() and before each automatic retry, so a value given
     * through setWsServerUrl is replaced on the next build or retry.
     */
    private String wsServerUrl; //服务器的地址
    /**
     * Lazily created by getInstance(); the chained setters and build() return this static instance
     * rather than this.
     */
    private static TeacherWebSocketHelper webSocketHelper;
    /**
     * Shared buffer: every send method clears it and puts in a single desktop id, and build()
     * serializes its current contents into the Auth parameters.
     */
    private ArrayList<String> tags = new ArrayList<>(); //在变长参数
    //智慧课堂应用默认端口 8000 否则 8500
    private int defaultPort = RoleJudgmentHelper.getInstance().isSmartClassApp() ? 8000 : 8500; //默认可以启动的端口号 如果启动失败 则启动别的端口号
    /**
     * JSON of a WsRequestBean made by build(); connect() refuses to run while it is empty.
     */
    private String connectAuth;           //服务连接的鉴权参数
    /**
     * Starts at 1 and is raised before each automatic retry, so retries run at counts 1, 2 and 3;
     * at 4 isCanExecConnect() fails and the dialog appears.
     */
    private int currentRepeatCount = 1; //当前连接重试的次数
    /**
     * Volatile because the background wait in showRepeatConnect reads it while other threads may
     * set it to cancel a pending reconnect.
     */
    private volatile boolean handClose = false;          //手动关闭通道后 不重连通道
    private WebSocketClientHandle webSocketClientHandle;
    private LanWebSocketServer lanWebSocketServer;

    /**
     * Set by connect() and cleared by execCloseConnect(); while false, checkBoxOnline() returns
     * false without trying to reconnect.
     */
    private boolean hasInit = false; //是否已执行连接操作
    public int getDefaultPort() {
        return defaultPort;
    }

    public WebSocketClientHandle getWebSocketClientHandle() {
        return webSocketClientHandle;
    }

    /**
     * Precondition: build() has run so connectAuth and wsServerUrl are set. The early exits set
     * handClose so that no reconnect loop starts from this attempt.
     */
    public void connect() {

        // Set before the checks, so even a connect that bails out for lack of network marks the
        // helper as initialised for checkBoxOnline().
        hasInit = true; //标识已经进行  服务连接操作

        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            handClose = true;
            return;
        }

        if (TextUtils.isEmpty(connectAuth)) {
            ToastUtils.showShort("请设置连接服务器参数");
            handClose = true;
            return;
        }

        // The same Auth header name is what the LAN server later reads from each student
        // handshake.
        HashMap<String, String> header = new HashMap();
        header.put("Auth", connectAuth);
        ZhLog.logws("ws地址:" + wsServerUrl + "连接参数:" + header.toString());
        webSocketClientHandle.connect(wsServerUrl, header, new WebSocketClientHandle.IWsClientConnCallBackListener() {
            @Override
            public void onOpen(ServerHandshake handshakedata) {

                // The order on open: report status, start the keep-alive service, dismiss any
                // reconnect dialog, reset the retry count, then start the LAN server.
                ContextMessage.sendMsg("teacher_connbax_status",true);
                StartServiceHelper.getInstance().startStudentKeepAliveService(false);
                WsReConnDialogHelper.getInstance().dissmissDialog();
                connectSuccess();

                //连接成功后开启局域网服务
                openLanServer();
                ZhLog.logws("连接成功");
            }

            @Override
            public void onMessage(String message) {


                //处理收到的消息
                StartServiceHelper.getInstance().doHandleTeacherSocketMsgService(message);

            }

            @Override
            public void onClose(int code, String reason, boolean remote) {

                ContextMessage.sendMsg("teacher_connbax_status",false);

                ZhLog.logws("断开重新连接********************************:handClose" + handClose);
                // Only a close not flagged by handClose enters the reconnect path; build() clears
                // the flag and closeConnect() sets it.
                if (!handClose) {  ///不是手动关闭 需要在重连
                    ZhLog.logws("不是手动关闭，继续重连操作");
                    showRepeatConnect();
                } else {

                    ZhLog.logws("手动关闭不重连");

                }

                ZhLog.logws("连接关闭" + "  code:" + code + " reason:" + reason + "  remote:" + remote);


            }

            @Override
            public void onError(Exception ex) {
                // The error callbacks only log; any reconnect is driven by onClose.
                ZhLog.logws("连接错误:" + ex.getMessage());
            }

            @Override
            public void onException(Exception ex) {
                ZhLog.logws("异常:" + ex.getMessage());
            }


            @Override
            public void onHasError(String message) {
                ZhLog.operLogToSave("连接出错:" + message);
            }
        });
    }

    /***
     * 开启局域网服务器
     *
     */
    public void openLanServer() {
        // Only the smart-class app hosts a LAN server; other apps return before any status message
        // is sent.
        if (!RoleJudgmentHelper.getInstance().isSmartClassApp()) {
            return;
        }

        ZhLog.logws("准备开启本地平板服务");

        if (lanWebSocketServer == null) {
            return;
        }
        // If the server is already running, nothing is restarted; the else branch only reports the
        // address again.
        if (lanWebSocketServer.isServerConnectStatus() == false) {
            // Reports "down" before starting; onStart later reports "up".
            ContextMessage.sendMsg("teacher_local_server_status", false);
            lanWebSocketServer.startService(IpGetUtil.getIPAddress(Utils.getContext()), defaultPort, new LanWebSocketServer.IConnectCallBackListener() {
                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {

                    //获取socket的 连接参数
                    String wsConnectParam = handshake.getFieldValue("Auth");

                    // The student's Auth JSON is kept on the connection so getWebSocket() can
                    // later match it to a user id.
                    conn.setAttachment(wsConnectParam);

                    // The same person-change event goes out on connect and on disconnect so
                    // listeners can recount students.
                    ContextMessage.sendMsg("action_socket_person_change", "");
                    ZhLog.logws("本地服务器onOpen 有人连上了:" + wsConnectParam);
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                    ContextMessage.sendMsg("action_socket_person_change", "");
                    ZhLog.logws("有学生断开连接:  code:" + code + " reason:" + reason + "  remote:" + remote);
                }

                @Override
                public void onMessage(WebSocket conn, String message) {

                    StartServiceHelper.getInstance().doHandleTeacherSocketMsgService(message);

                }

                @Override
                public void onError(WebSocket conn, Exception ex) {
                    ZhLog.logws("本地服务器onError:" + ex.getMessage());
                }

                @Override
                public void onException(Exception ex) {
                    ZhLog.logws("本地服务器onException:" + ex.getMessage());
                }

                @Override
                public void onStart() {
                    ContextMessage.sendMsg("teacher_local_server_status",true);
                    ZhLog.logws("本地服务器启动成功" + "  onStart:" + IpGetUtil.getInstance().getDefaultWsLocalIp(defaultPort));
                    // The address is reported only after the server is actually listening, so
                    // students are not sent a port that failed to bind.
                    sendTeacherAddressMsgToAll();
                }

                /**
                 *
                 * @param errorCode 为 -1 时更换端口后重新开启
                 * @param errorMsg 错误信息
                 */
                @Override
                public void startError(int errorCode, String errorMsg) {
                    ZhLog.logws("本地服务器  启动错误   " + errorCode + "  msg:" + errorMsg);

                    // Only error code -1 moves to another port and retries; other codes are logged
                    // and the LAN server stays down.
                    if (errorCode == -1) {
                        defaultPort++;

                        if (defaultPort > 8088) {
                            defaultPort = 8000;
                        }
                        //延迟2秒再次打开操作
                        new AbstractRxAsyncTask<String>() {
                            @Override
                            protected String call() {  // 耗时操作 运行在子线程
                                try {
                                    Thread.sleep(2 * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                return "";
                            }

                            @Override
                            protected void onResult(String key) {   //  onResult 运行再主线程中
                                openLanServer();
                            }
                        }.execute();
                    }

                }

                @Override
                public void onWebsocketPing(WebSocket socket, Framedata f) {

                }

                @Override
                public void onWebsocketPong(WebSocket socket, Framedata f) {

                }


            });
            return;

        } else {

            //局域网连接已经开启  直接返回
            sendTeacherAddressMsgToAll();
            ZhLog.logws("本地服务已开启，直接返回");
            return;
        }

    }

    /**
     * Send listener for the box client; success is ignored and failures are only logged.
     */
    public class SendMsgCallBackListener implements WebSocketClientHandle.ISendCallBackListener {


        @Override
        public void sendSuccess() {

        }

        @Override
        public void sendHasError(String message) {
            ZhLog.logws("发送失败:" + message);

        }

    }

    /**
     * Send listener for the LAN server; both outcomes are ignored.
     */
    public class SendMsgLanServerCallBackListener implements LanWebSocketServer.ISendCallBackListener {


        @Override
        public void sendSuccess() {

        }

        @Override
        public void sendError(String message) {

        }

    }

    /**
     * Builds a cmd 3 CommandBean for the classroom id, tagged with the class desktop id and a
     * fresh cId. In the smart-class app the SocketMessage goes in ct as a JSON string; otherwise
     * it goes in smsg as an object. The one serialized string goes to the box and, in the
     * smart-class app, to every LAN client. Exceptions are printed and swallowed, so the caller
     * sees no failure.
     */
    public void sendMsgAll(SocketMessage socketMessage) {

        try {

            tags.clear();
            tags.add(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            CommandBean commandBean = new CommandBean();

            // A new key per message gives each command its own cId.
            commandBean.setcId("" + CacheHelper.getInstance().generateKey());
            commandBean.setCmd(3);
            commandBean.setFrom("" + ClassRoomConfig.getInstance().getUserId());
            commandBean.setGt(0);
            commandBean.setRt(1);
            commandBean.setId(ClassRoomConfig.getInstance().getClassRoomId());
            commandBean.setTags(tags);
            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                commandBean.setCt(GsonUtil.toJsonStr(socketMessage));
            } else {
                commandBean.setSmsg(socketMessage); //此字段为json  可以直接传入
            }

            String msgContent = GsonUtil.toJsonStr(commandBean);
            webSocketClientHandle.sendMsg(msgContent);

            //只有老师端开启发送本地服务消息

            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                // The LAN copy is byte-for-byte the box copy, so a student gets the same JSON
                // whichever channel delivers it.
                lanWebSocketServer.sendMsgAll(msgContent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the overload above, except the caller's deskTopIds string becomes the single tag
     * instead of the class desktop id.
     */
    public void sendMsgAll(SocketMessage socketMessage, String deskTopIds) {

        try {

            ZhLog.log("要发送的桌面:" + deskTopIds);
            tags.clear();
            tags.add(deskTopIds);
            CommandBean commandBean = new CommandBean();

            commandBean.setcId("" + CacheHelper.getInstance().generateKey());
            commandBean.setCmd(3);
            commandBean.setFrom("" + ClassRoomConfig.getInstance().getUserId());
            commandBean.setGt(0);
            commandBean.setRt(1);
            commandBean.setId(ClassRoomConfig.getInstance().getClassRoomId());
            commandBean.setTags(tags);
            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                commandBean.setCt(GsonUtil.toJsonStr(socketMessage));
            } else {
                commandBean.setSmsg(socketMessage); //此字段为json  可以直接传入
            }

            String msgContent = GsonUtil.toJsonStr(commandBean);
            webSocketClientHandle.sendMsg(msgContent);

            //只有老师端开启发送本地服务消息

            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                lanWebSocketServer.sendMsgAll(msgContent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //context 直接是 CommandBean 里面的 ct 字段的内容
    public void sendMsgToLocal(String context) {


        try {

            tags.clear();
            tags.add(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            CommandBean commandBean = new CommandBean();

            commandBean.setCmd(3);
            commandBean.setId(ClassRoomConfig.getInstance().getClassRoomId());
            commandBean.setTags(tags);
            commandBean.setCt(context);

            String msgContent = GsonUtil.toJsonStr(commandBean);
            //只有老师端开启发送本地服务消息
            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                lanWebSocketServer.sendMsgAll(msgContent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /***
     * 通过盒子服务器上报老师平板的局域网服务地址
     */
    private void sendTeacherAddressMsgToAll() {

        try {

            SocketMessage hostAddress = new SocketMessage();

            hostAddress.setMessageCreateByCanvas();
            hostAddress.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
            // Uses the current defaultPort, so after a port switch the address reported is the one
            // that actually started.
            hostAddress.setDataString(IpGetUtil.getInstance().getDefaultWsLocalIp(defaultPort));
            hostAddress.setMessageType(6);


            tags.clear();
            tags.add(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            CommandBean commandBean = new CommandBean();

            commandBean.setcId("" + CacheHelper.getInstance().generateKey());
            commandBean.setCmd(201);
            commandBean.setFrom("" + ClassRoomConfig.getInstance().getUserId());
            commandBean.setGt(1);
            commandBean.setRt(1);
            commandBean.setId(ClassRoomConfig.getInstance().getClassRoomId());
            commandBean.setTags(tags);
            commandBean.setTi("ztkt4");
            commandBean.setTt(3);
            commandBean.setCt(GsonUtil.toJsonStr(hostAddress));
            String msgContent = GsonUtil.toJsonStr(commandBean);

            ZhLog.logws("重要重要:上报老师的ip地址:准备上报");
            webSocketClientHandle.sendMsg(msgContent);
            ZhLog.logws("重要重要:上报老师的ip地址:" + msgContent);

        } catch (Exception e) {

            ZhLog.logws("重要重要:上报老师ip接口错误:" + e.getMessage());

            e.printStackTrace();
        }


    }

    /***
     * 发送到服务器，并通过本地服务器中的socket对象直接发送数据
     *
     * @param studentPad 学生的账号id
     * @param sendContent 发送的内容
     */
    public void sendMsgTeacherToStudent(SocketMessage sendContent,int studentPad) {

        try {

            tags.clear();
            tags.add(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            CommandBean commandBean = new CommandBean();

            commandBean.setcId("" + CacheHelper.getInstance().generateKey());
            commandBean.setCmd(2);
            commandBean.setFrom("" + ClassRoomConfig.getInstance().getUserId());
            commandBean.setGt(0);
            commandBean.setRt(1);
            commandBean.setId("" + studentPad);
            commandBean.setTags(tags);

            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                commandBean.setCt(GsonUtil.toJsonStr(sendContent));
            } else {
                commandBean.setSmsg(sendContent); //此字段为json  可以直接传入
            }

            String msgContent = GsonUtil.toJsonStr(commandBean);

            webSocketClientHandle.sendMsg(msgContent);
            // Returns null when the student has no open LAN connection, and then only the box copy
            // is sent.
            WebSocket webSocket = getWebSocket(studentPad);

            if (webSocket != null) {
                webSocket.send(msgContent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 查找本地服务中该学生的连接
     *
     * @param studentPad 学生的账号id
     * @return 找到的连接，没有则返回 null
     */
    public WebSocket getWebSocket(int studentPad) {


        Collection<WebSocket> conns = TeacherWebSocketHelper.getInstance().getLanWebSockets();

        // getLanWebSockets() returns null when the server cannot send, and that case is handled
        // the same as an empty set.
        if (conns == null || conns.size() == 0) {
            return null;
        }

        ZhLog.logws("通过lanServer获取本地在线人数:" + conns.size());

        ZhLog.logws("本地连接人数:" + conns.size());

        for (WebSocket conn : conns) {
            if (conn.isOpen()) {
                //获取连接时附带的鉴权参数
                Object talbeactAutographObj = conn.getAttachment();
                if (talbeactAutographObj == null || TextUtils.isEmpty(talbeactAutographObj.toString())) {
                    continue;
                }
                ZhLog.logws("连接老师平板参数:" + conn.getAttachment().toString());
                WsRequestBean wsRequestBean = GsonUtil.fromJson(WsRequestBean.class, talbeactAutographObj.toString());

                if (wsRequestBean != null) {

                    //此人已经在本局域网服务 登录上
                    if (wsRequestBean.getUserId().equals("" + studentPad)) {
                        return conn;
                    }
                }
            }

        }
        return null;

    }

    /***
     * 获取本地服务所有的 连接类
     *
     * @return 返回所有连接
     */
    public Collection<WebSocket> getLanWebSockets() {

        // Returns null rather than an empty collection when the server cannot send, so callers
        // must check for null.
        if (lanWebSocketServer.canSend()) {
            return lanWebSocketServer.getWebSocketServer().getConnections();
        }

        return null;
    }


    /**
     * The synchronized method plus the inner check makes creation happen once, on the first call.
     */
    public static synchronized TeacherWebSocketHelper getInstance() {

        if (webSocketHelper == null) {
            synchronized (TeacherWebSocketHelper.class) {
                if (webSocketHelper == null) {
                    webSocketHelper = new TeacherWebSocketHelper();
                }
            }
        }
        return webSocketHelper;
    }


    /***
     *
     * 构造函数 设置发送回调
     */
    public TeacherWebSocketHelper() {

        webSocketClientHandle = WebSocketClientHandle.getInstance();
        webSocketClientHandle.setISendCallBackListener(new SendMsgCallBackListener());

        lanWebSocketServer = LanWebSocketServer.getInstance();
        lanWebSocketServer.setISendCallBackListener(new SendMsgLanServerCallBackListener());


    }


    /***
     * 重置重连计数 操作
     */
    public void resetRepeat() {
        currentRepeatCount = 1;
    }

    /***
     * 连接成功后重置重连计数
     */
    public void connectSuccess() {

        // Called from onOpen, so a successful connection gives the next outage a fresh set of
        // retries.
        resetRepeat();
    }


    /***
     * 初始化 连接地址  每次连接都更新
     */
    private void initWsServerUrl() {
        if (ClassRoomConfig.getInstance().isSchoolMode()) {
            String schoolIpAddressBox = ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress();
            if (!TextUtils.isEmpty(schoolIpAddressBox)) {
                //使用学校模式的盒子ip地址
                wsServerUrl = schoolIpAddressBox;
            } else {
                wsServerUrl = ClassRoomConfig.getInstance().getBoxIpAddress();
            }
        } else {

            //使用盒子ip地址
            wsServerUrl = ClassRoomConfig.getInstance().getBoxIpAddress();
        }
    }


    /***
     * 设置服务器的地址 return 自身 链式调用
     */
    public TeacherWebSocketHelper setWsServerUrl(String wsServerUrl) {
        // Takes effect only until the next build() or automatic retry, since both call
        // initWsServerUrl().
        this.wsServerUrl = wsServerUrl;
        return webSocketHelper;
    }

    /***
     * 设置变长参数
     *
     * @param listTags 标签集合
     * @return 自身 链式调用
     */
    public TeacherWebSocketHelper setListTags(ArrayList<String> listTags) {
        // Copies the caller's list, but any later send clears it again, so it must be called right
        // before build() to affect the Auth tags.
        tags.clear();
        tags.addAll(listTags);
        return webSocketHelper;
    }

    /***
     * 构造出  服务器 鉴权内容
     *
     * @return 自身 链式调用
     */
    public TeacherWebSocketHelper build() {

        // Clears the manual-close flag so that later drops of this connection trigger reconnects.
        handClose = false;

        //构造连接参数
        WsRequestBean requestBean = new WsRequestBean();

        requestBean.setBoundId(ClassRoomConfig.getInstance().getClassRoomId());
        requestBean.setUserId("" + ClassRoomConfig.getInstance().getUserId());
        requestBean.setRole(0);     //老师的角色是 0
        requestBean.setV("ztkt4"); //版本号
        // The tags are serialized here, so the Auth JSON keeps whatever the list holds at this
        // moment.
        requestBean.setTags(tags);  //广播到那个桌面的路由集合 此集合为变长 参数

        connectAuth = GsonUtil.toJsonStr(requestBean);

        initWsServerUrl();

        return webSocketHelper;

    }


    /***
     * 检查目前所处的界面 网络环境进行响应操作
     */
    private void showRepeatConnect() {

        // Runs only while the app is in the foreground; in the background a drop leaves the
        // connection down with no dialog.
        if (ContextMessage.isAppOnForeground()) {
            Activity topActivity = ContextMessage.getTopActivity();
            if (topActivity != null) { //如果在首页界面 直接退出 重连操作
                if (ContextMessage.HOME_ACTIVITYS.contains(topActivity.getClass().getSimpleName())) {
                    // On a home screen the connection is closed as a manual close, so no further
                    // reconnects or dialogs follow.
                    handClose = true;
                    closeConnect();
                    WsReConnDialogHelper.getInstance().dissmissDialog();
                    return;
                }
            }
            ZhLog.logws("当前站定最上层页面名称:" + (topActivity != null ? topActivity.getClass().getName() : null));

            //无网络环境直接不处理
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                // Clears any earlier manual-close flag, such as one set when connect() found no
                // network, so the retry can proceed.
                handClose = false;

                // Skips scheduling when the client is already open or its execute tag reports
                // true, which avoids stacking retries.
                if (webSocketClientHandle.isOpen() || webSocketClientHandle.isExecuteTag()) {
                    return;
                }


                //延时约2秒 期间其他线程设置 handClose = true 可取消重连操作
                new AbstractRxAsyncTask<String>() {
                    @Override
                    protected String call() {  // 耗时操作 运行在子线程
                        if (isCanExecConnect()) {
                            try {
                                // Up to 20 sleeps of 100 ms, about 2 seconds. Once handClose
                                // becomes true the remaining iterations stop sleeping, so a cancel
                                // ends the wait early.
                                for (int i = 0; i < 20; i++) {
                                    if (!handClose) {
                                        Thread.sleep(100);
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return "";
                    }

                    @Override
                    protected void onResult(String key) {   //  onResult 运行再主线程中
                        ZhLog.logws("重连了----->>>" + currentRepeatCount);
                        // handClose is checked again on the main thread so a close during the wait
                        // cancels the retry.
                        if (!handClose) {
                            if (isCanExecConnect()) {
                                // Example: the first drop sees count 1, raises it to 2 and
                                // connects; after failures at 2 and 3, count 4 fails the check, is
                                // reset to 1 and the dialog is shown.
                                currentRepeatCount++;
                                initWsServerUrl();
                                connect();
                            } else {
                                // Resetting before the dialog gives the user's retry a new set of
                                // three automatic attempts.
                                resetRepeat();
                                showConfirmDialog();
                            }
                        } else {
                            ZhLog.logws("手动取消了，连接操作");
                        }
                    }
                }.execute();
            }
        }
    }


    /***
     * 判断当前是否执行重连操作
     *
     * @return 不超过最大重连次数 就执行重新连接
     */
    public boolean isCanExecConnect() {
        return currentRepeatCount <= MAX_REPEATCOUNT;
    }


    /**
     * 手动关闭 连接操作  关闭后不再重连
     */

    public void closeConnect() {
        handClose = true;
        execCloseConnect();
    }

    /**
     * 断开socket连接
     */
    public void execCloseConnect() {
        // Leaves handClose as it is; clearing hasInit makes checkBoxOnline() return false until
        // connect() runs again.
        hasInit = false;
        webSocketClientHandle.closeConnection();
        lanWebSocketServer.stopLanWebSocketServer();
        ContextMessage.sendMsg("teacher_connbax_status",false);
        ContextMessage.sendMsg("teacher_local_server_status",false);
        StartServiceHelper.getInstance().stopStudentKeepAliveService();
    }

    /***
     * 断网操作 调用此方法关闭连接 不关闭重连对话框
     */
    public void noNetWorkCloseConnect() {
        // Same teardown as execCloseConnect, but handClose is cleared and hasInit is kept. The
        // later onClose therefore goes to showRepeatConnect, and checkBoxOnline() can still
        // reconnect once the network is back.
        handClose = false;
        webSocketClientHandle.closeConnection();
        lanWebSocketServer.stopLanWebSocketServer();
        ContextMessage.sendMsg("teacher_connbax_status",false);
        ContextMessage.sendMsg("teacher_local_server_status",false);
        StartServiceHelper.getInstance().stopStudentKeepAliveService();
    }

    /***
     * 弹出连接异常的对话框  是否进行连接操作
     */

    public void showConfirmDialog() {
        WsReConnDialogHelper.getInstance()
                .setTitle("连接失败")
                .setFirstButtonText("取消")
                .setMsgContent("连接服务器失败，是否需要重试?")
                .setSecButtonText("重试")
                .setCallBackListener(new WsReConnDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        ZhLog.operLogToSave("取消了再次连接操作");
                    }

                    @Override
                    public void secButtonClick() {
                        //开启在连接
                        ZhLog.logws("对话框点击了重新连接通道");
                        checkBoxOnline();
                    }
                })
                .show(false);
    }


    /***
     * 判断盒子是否在线
     *
     * @return 返回是否在线 true 在线 false 不在线
     */
    public boolean checkBoxOnline() {


        if(!hasInit)
        {
            return false;
        }

        //判断是否有网
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return false;
        }

        if (webSocketClientHandle == null || !webSocketClientHandle.isOpen()) {
            showRepeatConnect();
            return false;
        } else {
            return true;
        }

    }

    /**
     * 判断盒子是否在线 不在线 不弹出重连对话框
     *
     * @return true在线false不在线
     */
    public boolean checkOnlineOnly() {

        if (webSocketClientHandle == null || !webSocketClientHandle.isOpen()) {
            return false;
        }
        return true;
    }

    /***
     * 给服务器 发送ping 的 心跳数据
     */
    public void sendKeepAlive() {
        // Pings only the box client; LAN clients are not pinged here.
        webSocketClientHandle.sendPing();
    }

    /**
     * 获取本地服务开启的标志
     *
     * @return 本地服务是否开启
     */
    public boolean getLanServerConnectStatus() {

        // A missing server counts as not running.
        if (lanWebSocketServer == null) {
            return false;
        }

        if (lanWebSocketServer.isServerConnectStatus()) {
            return lanWebSocketServer.isServerConnectStatus();
        }

        return false;
    }

    //盒子的通道是否连接
    public boolean getBoxConnectStatus()
    {
        return (webSocketClientHandle != null && webSocketClientHandle.isOpen());
    }
}
