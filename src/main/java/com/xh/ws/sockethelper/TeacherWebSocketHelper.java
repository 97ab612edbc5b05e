/*
 * Keeps a teacher device connected to a box WebSocket server and, in the isYunKeTangApp variant,
 * runs a local LAN WebSocket server that student devices join. Callers configure it through
 * setListTags and setParams, then call build() to make the Auth JSON and box URL, then connect().
 * Text arriving on either channel goes to WsServiceHelper.doHandleTeacherSocketMsgService. Each
 * send method wraps a SocketMessage in a CommandBean JSON string. The handClose, hasInit,
 * isRepeatLogin and currentRepeatCount flags control the reconnect chain that runs from the
 * client's onClose through showRepeatConnect, with a retry dialog once the attempts run out.
 */
package com.xh.ws.sockethelper;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ws.service.IpGetUtil;
import com.xh.ws.service.client.WebSocketClientHandle;
import com.xh.ws.service.server.LanWebSocketServer;
import com.xh.ws.socketrelation.bean.CommandBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.bean.WsRequestBean;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @Description 老师客户端使用的Websocket工具类
 */
public class TeacherWebSocketHelper {
    /**
     * Works with currentRepeatCount starting at 1: counts 1, 2 and 3 each allow one more reconnect
     * and then increment, so the fourth failure finds 4, resets to 1 and shows the confirm dialog
     * instead.
     */
    private static final int MAX_REPEATCOUNT = 3;//最大重连次数

    private static TeacherWebSocketHelper webSocketHelper;
    /**
     * Port for the local LAN server and for the teacher address sent to students; startError moves
     * it forward when the port is taken.
     */
    private int defaultPort = RoleJudgmentHelper.getInstance().isYunKeTangApp() ? 8000 : 8500;

    private int currentRepeatCount = 1;//初始化重连次数
    /**
     * Set before deliberate closes so onClose does not reconnect; volatile so the sleep loop in
     * showRepeatConnect's background task sees a change made on another thread.
     */
    private volatile boolean handClose = false;//人为手动关闭
    /**
     * Set by connect() and cleared by execCloseConnect; while false, checkBoxOnline returns
     * without reconnecting.
     */
    private boolean hasInit = false;//是否初始化过,没初始化过,当前的重连检测,什么都不做
    /**
     * Set when the box closes with code 4001; onResult in showRepeatConnect then skips
     * reconnecting until build() clears it.
     */
    private boolean isRepeatLogin = false;//是否已经在其他设备登录，如果登录，就不在重连

    private WebSocketClientHandle webSocketClientHandle;
    private LanWebSocketServer lanWebSocketServer;  //局域网服务

    /**
     * Filled by setListTags and sent in the Auth JSON and in the tags of most outgoing
     * CommandBeans.
     */
    private ArrayList<String> tags = new ArrayList<>();  //老师的tags
    //发给指定桌面时只用到这一个标签
    private ArrayList<String> onlyTags = new ArrayList<>();
    private String classroomId = "";  //课室id
    private int userId = 0;//用户id
    private String schoolModeBoxIpAddress = "";//校园模式使用的盒子地址
    private boolean isSchoolMode = false;//是否使用校园模式

    /**
     * JSON of the WsRequestBean made in build(); connect() refuses to run while this is empty, so
     * build() must come first.
     */
    private String connectAuth;//连接参数
    /**
     * Rebuilt by initWsServerUrl in build() and before each automatic reconnect, so a value passed
     * to setWsServerUrl is replaced once build() runs.
     */
    private String wsServerUrl;//连接盒子的地址
    private String boxIp = "";//盒子的地址
    private String beginDeskTopId = "";//开始匹配的桌面标签

    public int getDefaultPort() {
        return defaultPort;
    }

    /**
     * Registered on the client handle in the constructor; it only logs failed sends, so failures
     * never reach callers of the send methods.
     */
    public class SendMsgCallBackListener implements WebSocketClientHandle.ISendCallBackListener {

        @Override
        public void sendSuccess() {

        }

        @Override
        public void sendHasError(String content) {
            ZhLog.logws("发送失败:" + content);
        }
    }

    /**
     * Registered on the LAN server in the constructor; both callbacks ignore the result.
     */
    public class SendMsgLanServerCallBackListener implements LanWebSocketServer.ISendCallBackListener {

        @Override
        public void sendSuccess() {

        }

        @Override
        public void sendError(String content) {

        }
    }

    /**
     * hasInit is set before the checks so checkBoxOnline can later retry; each early exit sets
     * handClose so no reconnect chain starts from these failures.
     */
    public void connect() {
        hasInit = true;
        //首先检测网络
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            ZhLog.logws("handClose手动关闭设置tag1");
            handClose = true;
            return;
        }
        if (TextUtils.isEmpty(connectAuth)) {
            ToastUtils.showShort("请设置连接服务器参数");
            ZhLog.logws("handClose手动关闭设置tag2");
            handClose = true;
            return;
        }
        // Auth carries the JSON from build() and DeviceId comes from ClassRoomConfig; both go to
        // the client handle along with wsServerUrl.
        Map<String, String> params = new HashMap<>();
        params.put("Auth", connectAuth);
        params.put("DeviceId", ClassRoomConfig.getInstance().getDeviceId());
        HLog.i("sock_url", "ws地址:" + wsServerUrl + " 连接参数:" + params.toString());
        webSocketClientHandle.connect(wsServerUrl, params, new WebSocketClientHandle.IWsClientConnCallBackListener() {

            /***连接打开***/
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                // On open, in order: UI status goes online, keepalive starts, the reconnect dialog
                // closes, the retry count goes back to 1 so a later drop gets a fresh set of
                // attempts, and the LAN server starts or, if already running, the teacher address
                // is sent again.
                ContextMessage.sendMsg("teacher_connbax_status", true);
                //连接成功，开启心跳，只开启一次
                WsServiceHelper.getInstance().startStudentKeepAliveService(false);//避免不停开启心跳
                //关闭连接状态的弹窗
                WsReConnDialogHelper.getInstance().dissmissDialog();
                connectSuccess();
                openLanServer();
                ZhLog.logws("连接成功");
            }

            /***收到消息***/
            @Override
            public void onMessage(String s) {
                // Box messages go to the same handler as messages from LAN students, so the
                // handler sees one stream from both channels.
                WsServiceHelper.getInstance().doHandleTeacherSocketMsgService(s);
            }

            /***连接关闭***/
            @Override
            public void onClose(int code, String s, boolean b) {
                ContextMessage.sendMsg("teacher_connbax_status", false);
                ZhLog.logws("断开重新连接********************************:handClose:" + handClose);
                // Only closes that were not deliberate notify the UI and decide on reconnecting;
                // code 4001 means the account logged in elsewhere, so it shows a dialog and blocks
                // reconnecting instead of retrying.
                if (!handClose) {
                    ContextMessage.sendMsg("action_teacher_connect_lost", "");
                    //如果是重复登录，不需要执行重连操作，直接返回
                    if (code == 4001) {
                        isRepeatLogin = true;
                        ZhLog.logws("重复登录,不重连");
                        CommonDialogHelper.getInstance().setMsgContent("已在其他设备登录").setFirstButtonText("知道了").showSingleDialog();
                    } else {
                        ZhLog.logws("不是手动关闭，继续重连操作");
                        //重新连接
                        showRepeatConnect();
                    }
                } else {
                    ZhLog.logws("手动关闭不重连");
                }
                ZhLog.logws("连接关闭" + "  code:" + code + " reason:" + s + "  remote:" + b);
            }

            /***连接出错***/
            @Override
            public void onError(Exception e) {
                ZhLog.logws("连接错误:" + e.getMessage());
            }

            /***连接出现异常***/
            @Override
            public void onException(Exception e) {
                ZhLog.logws("异常:" + e.getMessage());
            }

            @Override
            public void onHasError(String s) {
                ZhLog.operLogToSave("连接出错:" + s);
            }
        });
    }

    /**
     * @Description 局域网 服务器连接方法
     */
    public void openLanServer() {
        // The LAN server exists only in the YunKeTang variant, so sendMsgToLocal and the LAN
        // copies of broadcasts only have clients there.
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) return;//不是平板通道,直接返回
        ZhLog.logws("准备开启本地平板服务");
        if (lanWebSocketServer == null) return;
        // Already running, for example after a box reconnect: only the address is sent again,
        // because students reach the teacher through the box.
        if (lanWebSocketServer.isServerConnectStatus()) {//服务已经在运行
            //广播老师的端口号
            sendTeacherAddressMsgToAll();
            ZhLog.logws("本地服务已开启，直接返回");
            return;
        }
        // The UI shows the server offline until onStart reports success.
        ContextMessage.sendMsg("teacher_local_server_status", false);//界面设置离线
        lanWebSocketServer.startService(IpGetUtil.getIPAddress(Utils.getContext()), defaultPort, new LanWebSocketServer.IConnectCallBackListener() {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                // The student's Auth handshake field is kept on the connection; getWebSocket later
                // parses it as a WsRequestBean to find a student by userId.
                String attach = handshake.getFieldValue("Auth");
                //将附带属性放到链接属性对象中
                conn.setAttachment(attach);
                ContextMessage.sendMsg("action_socket_person_change", "");//通知界面有学生状态变化,刷新总人数
                ZhLog.logNoToSave("本地服务器onOpen 有人连上了:" + attach);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                ContextMessage.sendMsg("action_socket_person_change", "");//通知界面有学生状态变化
                ZhLog.logws("有学生断开连接:  code:" + code + " reason:" + reason + "  remote:" + remote);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                // Student messages on the LAN go to the same handler as box messages.
                WsServiceHelper.getInstance().doHandleTeacherSocketMsgService(message);//处理收到的信息
            }

            @Override
            public void onError(WebSocket conn, Exception e) {
                ZhLog.logws("本地服务器onError:" + e.getMessage());
            }

            @Override
            public void onException(Exception e) {
                ZhLog.logws("本地服务器onException:" + e.getMessage());
            }

            @Override
            public void onStart() {
                ContextMessage.sendMsg("teacher_local_server_status", true);   //开启成功刷新界面
                ZhLog.logws("本地服务器启动成功  onStart:" + IpGetUtil.getInstance().getDefaultWsLocalIp(defaultPort));
                //广播老师的端口号
                sendTeacherAddressMsgToAll();
            }

            @Override
            public void startError(int code, String msg) {
                ZhLog.logws("本地服务器  启动错误   " + code + "  msg:" + msg);
                // Code -1 means the port is in use: try the next port after 2 seconds, wrapping to
                // 8000 past 8088; for example 8088 busy gives 8089, which becomes 8000.
                if (code == -1) {//端口被占用----循环获取可用端口号
                    defaultPort++;
                    if (defaultPort > 8088) {
                        defaultPort = 8000;
                    }
                    new AbstractRxAsyncTask<String>() {
                        @Override
                        protected String call() {
                            try {
                                // The pause is done inside the async task's call(); onResult then
                                // calls openLanServer again with the new defaultPort, even if the
                                // sleep was interrupted.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return "";
                        }

                        @Override
                        protected void onResult(String string) {
                            openLanServer();//重新开启服务
                        }
                    }.execute();

                }
            }

            @Override
            public void onWebsocketPing(WebSocket conn, Framedata f) {

            }

            @Override
            public void onWebsocketPong(WebSocket conn, Framedata f) {

            }
        });
    }

    /**
     * @description 发送信息，给所有人
     */
    public void sendMsgAll(SocketMessage message) {
        // Broadcasts to the whole classroom: cmd 3, room type 1, id is the classroom id and the
        // tags are all of the teacher's tags; any exception is only printed.
        try {
            CommandBean data = new CommandBean();
            // Each command gets a fresh cId from CacheHelper.generateKey, sent as a string.
            data.setcId(CacheHelper.getInstance().generateKey() + "");
            data.setCmd(3);//发消息
            data.setFrom(userId + "");//发送者的id  发送
            data.setGt(0);//标签类型
            data.setRt(1);//房间类型
            data.setId(classroomId);//教师是房间号，边界id
            data.setTags(tags);//发送给全部人
            // The YunKeTang variant sends the SocketMessage as a JSON string in ct; the other
            // variant embeds the object in smsg.
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                data.setCt(GsonUtil.toJsonStr(message));
            } else {
                data.setSmsg(message);
            }
            String send = GsonUtil.toJsonStr(data);
            LLog.v("sock_send", send);
            webSocketClientHandle.sendMsg(send);
            // In the YunKeTang variant the same JSON also goes to the LAN server's sendMsgAll.
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp())
                lanWebSocketServer.sendMsgAll(send);//老师的webSocketServer
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @description 发送信息，给指定桌面
     */
    public void sendMsgAll(SocketMessage message, String desktopId) {
        try {
            ZhLog.log("要发送的桌面:" + desktopId);
            // onlyTags is a shared field reset on each call so it holds just this desktop; it is
            // used before the method returns, since the bean is serialized right away.
            onlyTags.clear();
            onlyTags.add(desktopId);

            CommandBean data = new CommandBean();
            data.setcId(CacheHelper.getInstance().generateKey() + "");
            data.setCmd(3);//发消息
            data.setFrom(userId + "");//发送者的id  发送
            data.setGt(0);//标签类型
            data.setRt(1);//房间类型
            data.setId(classroomId);//教师是房间号，边界id
            // Same fields as the broadcast, except that the tag list carries only the target
            // desktop.
            data.setTags(onlyTags);//只发给指定桌面
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                data.setCt(GsonUtil.toJsonStr(message));
            } else {
                data.setSmsg(message);
            }
            String send = GsonUtil.toJsonStr(data);
            webSocketClientHandle.sendMsg(send);
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp())
                lanWebSocketServer.sendMsgAll(send);//老师的webSocketServer
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送广播给本地服务器
    public void sendMsgToLocal(String send) {
        // Goes only to the LAN server and only in the YunKeTang variant; the caller's string is
        // placed verbatim in ct, with no cId, sender or type fields set.
        try {
            CommandBean data = new CommandBean();
            data.setCmd(3);//发消息
            data.setId(classroomId);//教师是房间号，边界id
            data.setTags(tags);//发送给全部人
            data.setCt(send);
            String message = GsonUtil.toJsonStr(data);

            if (RoleJudgmentHelper.getInstance().isYunKeTangApp())
                lanWebSocketServer.sendMsgAll(message);//老师的webSocketServer
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 上报老师的IP地址
     */
    private void sendTeacherAddressMsgToAll() {
        // Sends the teacher's local ws address for defaultPort to the classroom over the box link
        // only, as a canvas message of type 6 inside a cmd 201 command with tag type 1.
        try {
            SocketMessage message = new SocketMessage();
            message.setMessageCreateByCanvas();
            message.setClassRoomId(classroomId);
            message.setDataString(IpGetUtil.getInstance().getDefaultWsLocalIp(defaultPort));//老师的地址
            message.setMessageType(6);

            CommandBean data = new CommandBean();
            data.setcId(CacheHelper.getInstance().generateKey() + "");
            data.setCmd(201);//广播老师的ip地址给学生
            data.setFrom(userId + "");//发送者的id  发送
            data.setGt(1);//标签类型
            data.setRt(1);//房间类型
            data.setId(classroomId);//教师是房间号，边界id
            data.setTags(tags);//发送给全部人
            data.setTi("ztkt4");//终端版本号
            data.setTt(3);
            data.setCt(GsonUtil.toJsonStr(message));
            String send = GsonUtil.toJsonStr(data);
            ZhLog.logws("重要重要:上报老师的ip地址:准备上报");
            webSocketClientHandle.sendMsg(send);
            ZhLog.logws("重要重要:上报老师的ip地址:" + send);
        } catch (Exception e) {
            // Failures are logged and swallowed, so a missed address broadcast waits for the next
            // LAN start or box reconnect.
            ZhLog.logws("重要重要:上报老师ip接口错误:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * @description 老师发消息给某学生
     */
    public void sendMsgTeacherToStudent(SocketMessage message, int studentId) {
        // Direct message to one student, cmd 2 with id set to the student id; it goes over the box
        // link and, if that student has an open LAN connection, straight to that socket too.
        try {
            CommandBean data = new CommandBean();
            data.setcId(CacheHelper.getInstance().generateKey() + "");
            data.setCmd(2);//发消息给学生
            data.setFrom(userId + "");//发送者的id  发送
            data.setGt(0);//标签类型
            data.setRt(1);//房间类型
            data.setId(studentId + "");//学生id
            data.setTags(tags);
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                data.setCt(GsonUtil.toJsonStr(message));
            } else {
                data.setSmsg(message);
            }
            String send = GsonUtil.toJsonStr(data);
            webSocketClientHandle.sendMsg(send);
            //同时通过本地通道发送给该学生
            WebSocket webSocket = getWebSocket(studentId);
            // No LAN match, for example in the non-YunKeTang variant, just leaves the box copy.
            if (webSocket != null)
                webSocket.send(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the LAN server cannot send, has no connections, or no open connection's
     * attachment parses to a matching userId; for studentId 42 it matches an attachment whose
     * userId is "42".
     */
    public WebSocket getWebSocket(int studentId) {
        WebSocket webSocket = null;
        Collection<WebSocket> webSocketCollection = TeacherWebSocketHelper.getInstance().getLanWebSockets();
        if (webSocketCollection == null || webSocketCollection.size() == 0)
            return null;
        ZhLog.logws("通过lanServer获取本地在线人数:" + webSocketCollection.size());
        ZhLog.logws("本地连接人数:" + webSocketCollection.size());
        for (WebSocket ws : webSocketCollection) {
            if (ws.isOpen()) {
                Object object = ws.getAttachment();
                //过滤连接属性为null的数据
                if (object == null || TextUtils.isEmpty(object.toString()))
                    continue;
                WsRequestBean requestBean = GsonUtil.fromJson(WsRequestBean.class, object.toString());
                if (requestBean != null && requestBean.getUserId().equals(studentId + "")) {
                    webSocket = ws;
                    break;
                }
            }
        }
        return webSocket;
    }

    /**
     * @description 老师发消息给某学生
     */
    public void sendMsgTeacherToStudent(SocketMessage message, String desktopId) {
        // Targets a desktop id with cmd 12 and tag type 1, over the box link only.
        try {
            CommandBean data = new CommandBean();
            data.setcId(CacheHelper.getInstance().generateKey() + "");
            data.setCmd(12);//发消息
            data.setFrom(userId + "");//发送者的id  发送
            data.setGt(1);//标签类型
            data.setRt(1);//房间类型
            data.setId(desktopId);
            data.setTags(tags);
            data.setTi("ztkt4");//终端版本号
            data.setTt(3);
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                data.setCt(GsonUtil.toJsonStr(message));
            } else {
                data.setSmsg(message);
            }
            String send = GsonUtil.toJsonStr(data);
            webSocketClientHandle.sendMsg(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 老师发消息给某个桌面下的多个学生
     */
    public void sendMsgTeacherToMoreStudent(SocketMessage message, String desktopId) {
        // Targets all students on a desktop with cmd 23 and tag type 0, over the box link only.
        try {
            CommandBean data = new CommandBean();
            data.setcId(CacheHelper.getInstance().generateKey() + "");
            data.setCmd(23);//发消息给多个学生
            data.setFrom(userId + "");//发送者的id  发送
            data.setGt(0);//标签类型
            data.setRt(1);//房间类型
            data.setId(desktopId);//桌面id
            data.setTags(tags);
            data.setTi("ztkt4");//终端版本号
            data.setTt(3);
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                data.setCt(GsonUtil.toJsonStr(message));
            } else {
                data.setSmsg(message);
            }
            String send = GsonUtil.toJsonStr(data);
            webSocketClientHandle.sendMsg(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取本地服务器的连接
    public Collection<WebSocket> getLanWebSockets() {
        // Returns null rather than an empty collection when the server cannot send, so callers
        // must check for null, as getWebSocket does.
        if (lanWebSocketServer.canSend()) {
            return lanWebSocketServer.getWebSocketServer().getConnections();
        }
        return null;
    }

    /**
     * Lazily creates the shared instance; the method is synchronized as well as the inner block,
     * so creation happens once.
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

    /**
     * Takes the shared client and LAN server handles and sets their send callbacks; the
     * constructor is public, but the setters below return the instance held by getInstance().
     */
    public TeacherWebSocketHelper() {
        //初始化链接对象
        webSocketClientHandle = WebSocketClientHandle.getInstance();
        lanWebSocketServer = LanWebSocketServer.getInstance();
        //设置回调
        webSocketClientHandle.setISendCallBackListener(new SendMsgCallBackListener());
        lanWebSocketServer.setISendCallBackListener(new SendMsgLanServerCallBackListener());
    }

    //调用此工程时，先调用配置方法，然后再调用重启连接方法

    //设置websocket 服务器地址
    public TeacherWebSocketHelper setWsServerUrl(String wsServerUrl) {
        // Overwritten by initWsServerUrl when build() runs.
        this.wsServerUrl = wsServerUrl;
        return webSocketHelper;
    }

    //设置所有tags
    public TeacherWebSocketHelper setListTags(ArrayList<String> tags) {
        // Copies the elements, so later changes to the caller's list do not change the tags sent.
        this.tags.clear();//清空tags
        this.tags.addAll(tags);
        return webSocketHelper;
    }

    //设置基本参数
    public TeacherWebSocketHelper setParams(String classroomId, int userId, boolean isSchoolMode, String schoolModeBoxIpAddress, String boxIp, String beginDeskTopId) {
        // These values are read by build() and by initWsServerUrl on every reconnect, so changes
        // here take effect on the next build or retry.
        this.classroomId = classroomId;
        this.userId = userId;
        this.isSchoolMode = isSchoolMode;
        this.schoolModeBoxIpAddress = schoolModeBoxIpAddress;
        this.boxIp = boxIp;
        this.beginDeskTopId = beginDeskTopId;
        return webSocketHelper;
    }

    //构建连接地址，需要先调用上面两个方法
    public TeacherWebSocketHelper build() {
        // Clears handClose and isRepeatLogin so a new session can reconnect again; it reads tags,
        // classroomId and userId, so setListTags and setParams must run first.
        handClose = false;
        WsRequestBean requestBean = new WsRequestBean();
        requestBean.setBoundId(classroomId);
        requestBean.setUserId(userId + "");
        requestBean.setRole(0);//老师角色
        // Role 0 marks the teacher; this version string is also sent as ti in several commands.
        requestBean.setV("ztkt4");
        requestBean.setTags(tags);
        this.connectAuth = GsonUtil.toJsonStr(requestBean);
        isRepeatLogin = false;//新的连接，首先取消不允许重连操作
        initWsServerUrl();
        return webSocketHelper;
    }

    //重置重连次数
    public void resetRepeat() {
        // Called on each successful open and before the confirm dialog, so every new drop or
        // manual retry gets three automatic attempts.
        currentRepeatCount = 1;
    }

    public void connectSuccess() {
        resetRepeat();
    }

    /**
     * 断开后重连服务器，超过最大重连次数后弹出对话框提醒
     */
    public void showRepeatConnect() {
        //如果不在前台，就不在重连，直接返回
        if (!ContextMessage.isAppOnForeground())
            return;
        // When a home activity is on top, the session is closed deliberately and the dialog
        // dismissed instead of reconnecting.
        Activity topActivity = ContextMessage.getTopActivity();
        if (topActivity != null && ContextMessage.HOME_ACTIVITYS.contains(topActivity.getClass().getSimpleName())) {
            handClose = true;
            ZhLog.logws("handClose手动关闭设置tag3");
            closeConnect();
            WsReConnDialogHelper.getInstance().dissmissDialog();
            return;
        }
        if (topActivity != null)
            ZhLog.logws("当前栈顶最上层页面名称:" + topActivity.getClass().getName());
        //如果在断网的情况下，不进行重连操作
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
            return;
        // Cleared here so a retry started by checkBoxOnline or the dialog can go ahead after an
        // earlier deliberate close.
        handClose = false;
        //如果链接打开，或者正在执行连接操作，就不用再发送了链接了
        if (webSocketClientHandle.isOpen() || webSocketClientHandle.isExecuteTag())
            return;
        // Waits up to 2 seconds in 100 ms steps while attempts remain; once handClose is set, the
        // remaining steps skip sleeping, so a close during the wait takes effect almost at once.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                if (isCanExecConnect()) {
                    try {
                        for (int i = 0; i < 20; i++) {
                            if (!handClose)
                                Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }

            @Override
            protected void onResult(String string) {
                ZhLog.logws("重连了----->>>" + currentRepeatCount);
                // Checked after the wait because closeConnect or a 4001 close may have happened
                // during it.
                if (handClose || isRepeatLogin) {
                    ZhLog.logws("手动取消了，连接操作");
                } else {
                    // Increments before connecting, so the count says how many attempts have
                    // begun; when attempts run out, the count is reset and the user chooses.
                    if (isCanExecConnect()) {
                        currentRepeatCount++;
                        initWsServerUrl();
                        connect();//不通,继续连接
                    } else {
                        resetRepeat();//重置重连次数
                        showConfirmDialog();
                    }
                }
            }
        }.execute();
    }

    /**
     * 是否能继续重连
     *
     * @return true 继续重连, false 停止重连
     */
    public boolean isCanExecConnect() {
        // True while currentRepeatCount is 1 to 3; it is checked both before the wait and in
        // onResult.
        if (currentRepeatCount <= MAX_REPEATCOUNT)
            return true;
        return false;
    }

    /*关闭连接*/
    public void closeConnect() {
        // handClose is set before the close so the onClose it triggers does not start
        // reconnecting.
        handClose = true;
        ZhLog.logws("handClose手动关闭设置tag1");
        execCloseConnect();
    }

    //这里做公共处理
    public void execCloseConnect() {
        // Clearing hasInit stops checkBoxOnline from reconnecting until connect() runs again; the
        // LAN server, status broadcasts and keepalive all stop with the box link.
        hasInit = false;
        webSocketClientHandle.closeConnection();
        lanWebSocketServer.stopLanWebSocketServer();//服务停止,订阅者收到这个信息,更新界面
        ContextMessage.sendMsg("teacher_connbax_status", false);//连接正在断开,订阅者收到这个信息,更新界面
        ContextMessage.sendMsg("teacher_local_server_status", false);//服务停止,订阅者收到这个信息,更新界面
        WsServiceHelper.getInstance().stopStudentKeepAliveService();//断线关闭心跳
    }

    /*断网关闭连接*/
    public void noNetWorkCloseConnect() {
        // Unlike closeConnect, handClose stays false and hasInit is kept, so onClose still starts
        // showRepeatConnect (which returns while offline) and checkBoxOnline can reconnect once
        // the network is back.
        handClose = false;//这样在实际重新联网的时候才会重连
        webSocketClientHandle.closeConnection();
        lanWebSocketServer.stopLanWebSocketServer();
        ContextMessage.sendMsg("teacher_connbax_status", false);//连接正在断开,订阅者收到这个信息,更新界面
        ContextMessage.sendMsg("teacher_local_server_status", false);//服务停止,订阅者收到这个信息,更新界面
        WsServiceHelper.getInstance().stopStudentKeepAliveService();//断线关闭心跳
    }

    /**
     * 弹出确认对话框，手动重连
     */
    public void showConfirmDialog() {
        // Shown after the attempts run out; Retry goes through checkBoxOnline, which starts
        // showRepeatConnect when the link is not open, with a count already reset to 1.
        WsReConnDialogHelper.getInstance()
                .setTitle("连接失败").setFirstButtonText("取消")
                .setMsgContent("连接服务器失败，是否需要重试?").setSecButtonText("重试")
                .setCallBackListener(new WsReConnDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        ZhLog.operLogToSave("取消了再次连接操作");
                    }

                    @Override
                    public void secButtonClick() {
                        ZhLog.logws("对话框点击了重新连接通道");
                        checkBoxOnline();
                    }
                }).show(false);
    }

    /**
     * 检查连接状态，如果断开连接，立即重连
     */
    public boolean checkBoxOnline() {
        /****课程制作中心和批改中心不做连接检测*****/
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() || RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            // The course maker and correcting center variants never check or reconnect.
            return false;
        } else {
            // Returns false without acting before connect(), after execCloseConnect, or while
            // offline; if the link is down it starts reconnecting and returns false; if open it
            // starts keepalive again and returns true.
            if (!hasInit)
                return false;//没初始化过，不在进行连接检测
            //首先检测网络
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return false;
            }
            if (webSocketClientHandle == null || !webSocketClientHandle.isOpen()) {
                showRepeatConnect();//开启重连操作
                return false;
            } else {
                WsServiceHelper.getInstance().startStudentKeepAliveService(false);//避免不停开启心跳
            }
            return true;
        }
    }

    /**
     * 检查，连接状态,有附带操作时用这个
     */
    public boolean checkOnlineOnly() {
        // Same open check as checkBoxOnline but with no reconnect or keepalive side effects.
        if (webSocketClientHandle == null || !webSocketClientHandle.isOpen()) {
            return false;
        } else {
            return true;
        }
    }

    public void sendKeepAlive() {
        // Keepalive is a ping on the box link only; LAN connections are not pinged here.
        webSocketClientHandle.sendPing();
    }

    //获取局域网服务器状态
    public boolean getLanServerConnectStatus() {
        // False when there is no server or it is not running; otherwise it asks the server again
        // for its status.
        if (lanWebSocketServer == null || !lanWebSocketServer.isServerConnectStatus())
            return false;
        return lanWebSocketServer.isServerConnectStatus();
    }

    //判断老师与盒子的连接状态
    public boolean getBoxConnectStatus() {
        // Same result as checkOnlineOnly.
        if (webSocketClientHandle != null && webSocketClientHandle.isOpen()) {
            return true;
        } else {
            return false;
        }
    }

    private void initWsServerUrl() {
        // School mode prefers schoolModeBoxIpAddress and falls back to boxIp when that is empty;
        // otherwise boxIp is used, and the chosen address is turned into a ws URL by
        // IpGetUtil.getBoxWsUrl.
        if (isSchoolMode) {
            if (!TextUtils.isEmpty(schoolModeBoxIpAddress))
                wsServerUrl = schoolModeBoxIpAddress;
            else
                wsServerUrl = boxIp;
        } else {
            wsServerUrl = boxIp;
        }
        wsServerUrl = IpGetUtil.getBoxWsUrl(wsServerUrl);
    }

}
