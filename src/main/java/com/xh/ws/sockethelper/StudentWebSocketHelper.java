/*
 * Manages the student's websocket connection. It builds the auth headers from the classroom,
 * student, role and tag settings, and picks either the teacher's local address or a box server
 * address. It connects through the student WebSocketClientHandle, retries after unexpected closes,
 * and sends student commands. The expected order is the setters (setParams, setListTags, setRole),
 * then build, which serializes the auth JSON and chooses the first target, then connect.
 * initWebSocketUrl toggles the target between teacher and server, and every automatic retry calls
 * it, so retries alternate targets. handClose and isRepeatLogin gate reconnection, and
 * currentRepeatCount caps the automatic retries before a confirm dialog appears.
 */
package com.xh.ws.sockethelper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.common.base.AppModeManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.ws.service.IpGetUtil;
import com.xh.ws.service.client.WebSocketClientHandle;
import com.xh.ws.socketrelation.bean.CommandBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.bean.WsRequestBean;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.java_websocket.handshake.ServerHandshake;

public class StudentWebSocketHelper {


    /**
     * The count starts at 1 and a retry runs only while the count is at most 3. So after three
     * failed retries, the next close shows the confirm dialog instead.
     */
    private static final int MAX_REPEATCOUNT = 3; // 最大重连次数
    private int currentRepeatCount = 1; //当前重连次数

    /**
     * True suppresses automatic reconnection. It is set by closeConnect, by a connect attempt
     * without network, and when a home activity is on top. It is cleared by build, by a successful
     * open, and when showRepeatConnect passes its checks.
     */
    private boolean handClose = false; //是否是手动关闭
    private String wsServerUrl; //ws连接的地址
    /**
     * Until a connect attempt has run, checkOnline returns false without reconnecting;
     * closeConnect clears it again.
     */
    private boolean hasInit = false; //调用过初始化代码
    /**
     * Set on close code 4001; it blocks every retry until build clears it.
     */
    private boolean isRepeatLogin = false; //是否是重复登录
    /**
     * JSON produced by build; connectTo refuses to connect while it is empty.
     */
    private String connectAuth; //socket连接，Auth参数传递内容
    private String classRoomId = "";
    private String teacherlocalIp = ""; //家里IP
    private int studentId = 0;
    private boolean isSchoolMode = false; //是否上校园课
    private String schoolModeBoxIpAddress = ""; //校园模式盒子IP地址
    private String boxIp = ""; //学校盒子ip
    private int role = ROLE_STUDENT; //默认学生
    private ArrayList<String> tags; //学校标签信息
    /**
     * The shared student handle; the constructor registers the send-error listener on it.
     */
    private WebSocketClientHandle webSocketClientHandle = WebSocketClientHandle.getInstanceForStudent();


    private static StudentWebSocketHelper studentWebSocketHelper;

    public static final int ROLE_STUDENT = 1;

    public static final int ROLE_WITH_PERSON_ONLINE = 5;

    public StudentWebSocketHelper() {

        webSocketClientHandle.setISendCallBackListener(new SendMsgCallBackListener());
        // boxIp still holds its initial empty value here, so the target stays empty until build
        // calls initWebSocketUrl.
        wsServerUrl = boxIp;

    }

    /**
     * Lazily creates the single instance; the chaining setters return this same shared object.
     */
    public static synchronized StudentWebSocketHelper getInstance() {

        if (null == studentWebSocketHelper) {
            synchronized (StudentWebSocketHelper.class) {
                if (null == studentWebSocketHelper) {
                    studentWebSocketHelper = new StudentWebSocketHelper();
                }
            }
        }
        return studentWebSocketHelper;
    }

    /**
     * 开始连接
     */
    public void connect() {
        // When the target is the teacher's address, TelNetHelper checks reachability first. On
        // failure, initWebSocketUrl switches the target to the server before connecting.
        if (currentNeedConnectTeacher()) {
            //检测一下当前是否能连上老师那一端
            TelNetHelper.getInstance().setCheckListener(new TelNetHelper.INeedConnectUrlCheckListener() {
                @Override
                public void canConnect() {
                    //能连上才去连接
                    connectTo();
                }

                @Override
                public void mayNotConnect() {
                    //连接不上，切换到服务器端进行连接
                    initWebSocketUrl();
                    connectTo();
                }
            }).checkByTelNet(wsServerUrl);
        } else {
            //直接服务器端进行连接
            connectTo();
        }

    }

    private void connectTo() {
        // Set before the checks below, so checkOnline treats the helper as initialized even if
        // this attempt returns early.
        hasInit = true;
        //没有网络，不连接
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            // Without network the attempt is dropped and marked as a manual close, so a pending
            // retry's onResult skips reconnecting.
            handClose = true;
            return;
        }
        // build must have run first, otherwise only a toast is shown and nothing connects.
        if (TextUtils.isEmpty(connectAuth)) {
            ToastUtils.showShort("学生端socket:请设置连接服务器参数");
            return;
        }

        HashMap<String, String> httpHeaders = new HashMap<>();
        httpHeaders.put("Auth", connectAuth);

        //添加deviceId
        httpHeaders.put("DeviceId", ClassRoomConfig.getInstance().getDeviceId());

        HLog.i("sock_url", "学生端socket:ws地址:" + wsServerUrl + "连接参数:" + httpHeaders.toString());

        // A connection is opened only when the lock state is NONE; checkOnline uses the same gate.
        if (StudentClassRoomConfig.getInstance().getLockState() == StudentClassRoomConfig.ClassLockState.NONE) {
            webSocketClientHandle.connect(wsServerUrl, httpHeaders, new WebSocketClientHandle.IWsClientConnCallBackListener() {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    //socket连接成功之后 将连接服务正在连接的dialog取消掉
                    WsReConnDialogHelper.getInstance().dissmissDialog();

                    connectSuccess();
                    // After the open, the retry count is reset, the heartbeat service is started,
                    // automatic reconnection is re-enabled and the UI is notified.
                    WsServiceHelper.getInstance().startStudentKeepAliveService(true);
                    handClose = false;
                    ZhLog.logws("stu socket:connect");
                    connSuccessUpdateUI(false);
                }

                @Override
                public void onMessage(String message) {
                    WsServiceHelper.getInstance().doHandleStudentSocketMsgService(message);
                }


                @Override
                public void onClose(int code, String reason, boolean remote) {
                    ZhLog.logws("stu socket:handClose:" + handClose);
                    // The UI is told of the disconnect on every close, before the retry decision.
                    ContextMessage.sendMsg("update_student_noconnection_status", false);
                    // 4001 is treated as a repeated login: the flag is set, a single-button dialog
                    // is shown and no retry follows.
                    if (code == 4001) {

                        isRepeatLogin = true;
                        ZhLog.logws("重复登录,不重连");
                        CommonDialogHelper.getInstance().setMsgContent("已在其他设备登录").setFirstButtonText("知道了").showSingleDialog();
                    } else if (!handClose) {
                        ZhLog.logws("不是手动关闭，继续重连操作");
                        showRepeatConnect();
                    }
                    ZhLog.logws("连接关闭  code:" + code + " reason:" + reason + "  remote:" + remote);
                }

                @Override
                public void onError(Exception e) {
                    ZhLog.logws("学生端socket:连接错误:" + e.getMessage());
                }

                @Override
                public void onException(Exception e) {
                    ZhLog.logws("学生端socket:异常:" + e.getMessage());
                }

                @Override
                public void onHasError(String errorMsg) {
                    ZhLog.logws("学生端socket:连接出错:" + errorMsg);
                }
            });
        } else {
            ZhLog.logws("学生端未解锁，不建立通道");
        }
    }


    /**
     * 发送心跳
     */
    public void sendKeepAlive() {
        webSocketClientHandle.sendPing();
    }


    /**
     * websocket连接成功
     */
    private void connectSuccess() {
        resetRepeat();
    }

    /**
     * 每次重连需要显示的操作
     */
    public void showRepeatConnect() {
        // Each of these ends the call without a retry: offline mode, a background app, a home
        // activity on top, no network, or a handle that reports isOpen or isExecuteTag. Only the
        // home-activity case also sets handClose.
        if (AppModeManager.getInstance().isOffLine()) {
            HLog.e("cb", "离线模式下不让连通道");
            return;
        }
        if (ContextMessage.isAppOnForeground()) {
            Activity activity = ContextMessage.getTopActivity();
            if (null != activity) {
                try {
                    // Matched by simple class name. The dialog is dismissed and reconnection is
                    // turned off while a home page is shown; any failure in this lookup is
                    // ignored.
                    if (ContextMessage.HOME_ACTIVITYS.contains(activity.getClass().getSimpleName())) {
                        handClose = true;
                        CommonDialogHelper.getInstance().dissmissDialog();
                        return;
                    } else {
                        ZhLog.logws("当前栈顶最上层页面名称:" + activity.getClass().getName());
                    }
                } catch (Exception e) {
                }
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            handClose = false;
            if (webSocketClientHandle.isOpen() || webSocketClientHandle.isExecuteTag()) {
                return;
            }
        } else {
            return;
        }

        // Background wait of up to 10 × 100 ms = 1 s before the retry, ending early if handClose
        // becomes true. The wait is skipped once the count is past the maximum.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                if (currentRepeatCount <= MAX_REPEATCOUNT) {
                    int currentTimes = 0;
                    while (currentTimes < 10) {
                        try {
                            if (!handClose) {
                                Thread.sleep(100);
                                currentTimes++;
                            } else {
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                return "";
            }


            @Override
            protected void onResult(String result) {

                ZhLog.logws("reconnect----->>>" + currentRepeatCount);
                // Checked again after the wait, because a manual close or a repeated login during
                // it cancels the retry.
                if (handClose || isRepeatLogin) {
                    //连接关闭;不需要继续执行重连逻辑
                } else {

                    if (currentRepeatCount <= MAX_REPEATCOUNT) {

                        // Example: the count goes from 2 to 3 and the target toggles between
                        // teacher and server. connect then runs again, with a telnet check if the
                        // new target is the teacher.
                        currentRepeatCount++;
                        initWebSocketUrl();
                        connect();

                    } else {
                        // The reset comes before the dialog, so a retry started from the dialog
                        // gets three fresh attempts.
                        resetRepeat();
                        showConfirmDialog();
                    }
                }
            }
        }.execute();

    }

    /**
     * 重置
     */
    private void resetRepeat() {
        currentRepeatCount = 1;
    }


    /**
     * 手动中断连接
     */
    public void closeConnect() {
        // The retries are reset and hasInit is cleared so checkOnline returns false. handClose
        // stops the close callback from reconnecting, and the target goes back to boxIp.
        resetRepeat();
        hasInit = false;
        handClose = true;
        wsServerUrl = boxIp;
        webSocketClientHandle.closeConnection();

    }

    /**
     * Unlike closeConnect, this leaves handClose and hasInit as they are. So onClose may still
     * call showRepeatConnect, which returns early while there is no network.
     */
    public void noNetWorkCloseConnect() {
        resetRepeat();
        wsServerUrl = boxIp;
        webSocketClientHandle.closeConnection();
    }

    /**
     * 重连次数用完,弹出确认框,让用户手动重新连接
     */
    public void showConfirmDialog() {
        WsReConnDialogHelper.getInstance()
                .setTitle("连接失败")
                .setFirstButtonText("取消")
                .setMsgContent("连接服务器失败，是否需要重试?")
                .setSecButtonText("重试")
                .setCallBackListener(new WsReConnDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        // The retry goes through checkOnline, so it reconnects only when unlocked,
                        // initialized and online.
                        checkOnline();
                    }

                    @Override
                    public void firstButtonClick() {
                    }
                }).show(false);

    }

    /**
     * 判断网络是否连接
     * 如果没有连接，尝试重新连接
     */
    public boolean checkOnline() {
        //未解锁直接返回
        if (StudentClassRoomConfig.getInstance().getLockState() != StudentClassRoomConfig.ClassLockState.NONE) {
            return false;
        }

        //没有初始化过，直接返回
        if (!hasInit) {
            return false;
        }

        //没有网络触发不进行通知
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return false;
        }

        // Returns true only for an open handle; any other pass through the guards starts
        // showRepeatConnect and returns false.
        if (webSocketClientHandle != null && webSocketClientHandle.isOpen()) {
            return true;
        } else {
            showRepeatConnect();
            return false;
        }
    }

    /**
     * 仅判断当前是否已连接
     */
    public boolean checkOnlineOnly() {
        // Has no side effects, unlike checkOnline; the heartbeat loop relies on this.
        return webSocketClientHandle != null && webSocketClientHandle.isOpen();
    }

    /**
     * 检查连接状态并通知界面
     */
    public void checkConnectStatus() {
        if (webSocketClientHandle != null && webSocketClientHandle.isOpen()) {
            connSuccessUpdateUI(true);
        } else {
            // true here means "no connection"; connSuccessUpdateUI reports the connected case.
            ContextMessage.sendMsg("update_student_noconnection_status", true);
        }
    }

    /**
     * 连接成功后通知界面更新连接状态
     */
    public void connSuccessUpdateUI(boolean isResume) {
        // isResume picks the message key. The value sent is false when the target is the teacher's
        // address and true when it is the server.
        String msgKey = isResume ? "resume_update_student_connect_status" : "update_student_connect_status";
        if (currentNeedConnectTeacher()) {
            ContextMessage.sendMsg(msgKey, false);
        } else {
            ContextMessage.sendMsg(msgKey, true);
        }
    }


    public class SendMsgCallBackListener implements WebSocketClientHandle.ISendCallBackListener {
        @Override
        public void sendHasError(String msg) {
            ZhLog.logws("stu send error------" + msg);
        }

        @Override
        public void sendSuccess() {
        }
    }


    @Deprecated
    public void sendSureMsg(String giftId) {

    }


    /**
     * 设置需要连接的ws服务器
     */
    public StudentWebSocketHelper setWsServerUrl(String wsServerUrl) {
        this.wsServerUrl = wsServerUrl;
        return studentWebSocketHelper;
    }


    /**
     * 设置标签信息
     */
    public StudentWebSocketHelper setListTags(ArrayList<String> tags) {
        this.tags = tags;
        return studentWebSocketHelper;
    }


    /**
     * 设置连接服务器参数
     */
    public StudentWebSocketHelper setParams(String classRoomId,
                                            String teacherlocalIp,
                                            int studentId,
                                            boolean isSchoolMode,
                                            String schoolModeBoxIpAddress,
                                            String boxIp) {
        this.classRoomId = classRoomId;
        this.teacherlocalIp = teacherlocalIp;
        this.studentId = studentId;
        this.isSchoolMode = isSchoolMode;
        this.schoolModeBoxIpAddress = schoolModeBoxIpAddress;
        this.boxIp = boxIp;
        return studentWebSocketHelper;
    }

    /**
     * 设置角色信息
     */
    public StudentWebSocketHelper setRole(int role) {
        this.role = role;
        return studentWebSocketHelper;
    }


    /**
     * 建造连接参数
     */
    public StudentWebSocketHelper build() {
        // The auth JSON is taken from the current fields, so the setters must run first. handClose
        // and isRepeatLogin are reset so a fresh connection can retry again.
        handClose = false;

        WsRequestBean wsRequestBean = new WsRequestBean();
        wsRequestBean.setBoundId(classRoomId);
        wsRequestBean.setUserId(studentId + "");
        wsRequestBean.setRole(role);
        wsRequestBean.setTags(tags);
        wsRequestBean.setV("ztkt4");

        connectAuth = GsonUtil.toJsonStr(wsRequestBean);
        isRepeatLogin = false;
        // Picks the first target. With a teacher address set, the target becomes that address
        // unless it already equals it; with none set, the server is chosen.
        initWebSocketUrl();
        return studentWebSocketHelper;
    }


    /**
     * 当前是需要连接老师
     */
    public boolean currentNeedConnectTeacher() {
        // Only exact string equality with teacherlocalIp counts as targeting the teacher.
        if (wsServerUrl.equals(teacherlocalIp)) {
            return true;
        }
        return false;
    }

    /**
     * 初始化WebSocket的地址
     */
    public void initWebSocketUrl() {

        // Toggles the target: teacher becomes server, and server becomes teacher when a teacher
        // address exists, otherwise it stays on the server.
        if (currentNeedConnectTeacher()) {
            //当前连接的是老师，切换为服务器
            wsServerUrl = getServerWsUrl();
        } else {
            //当前连接的是盒子，切换为老师
            if (!TextUtils.isEmpty(teacherlocalIp)) {
                wsServerUrl = teacherlocalIp;
            } else {
                //如果家里IP是空的，还是直接进行默认
                wsServerUrl = getServerWsUrl();
            }
        }

    }


    /**
     * 获取正确的服务器Ws链接
     */
    private String getServerWsUrl() {
        // In school mode a non-empty school box address wins over boxIp; either is passed through
        // IpGetUtil.getBoxWsUrl.
        if (isSchoolMode) {
            if (TextUtils.isEmpty(schoolModeBoxIpAddress)) {
                return IpGetUtil.getBoxWsUrl(boxIp);
            } else {
                return IpGetUtil.getBoxWsUrl(schoolModeBoxIpAddress);
            }
        } else {
            return IpGetUtil.getBoxWsUrl(boxIp);
        }
    }

    /**
     * 发送给老师消息(转发消息给服务端)
     */

    public void sendMsgStudentToTeacher(SocketMessage message, Object id) {
        sendMsgStudentToTeacher(message, id, false);
    }

    /**
     * 发送给老师消息(转发消息给服务端)
     */
    public void sendMsgStudentToTeacher(SocketMessage message, Object id, boolean isForOnline) {

        CommandBean commandBean = new CommandBean();
        // Each command gets a fresh key from CacheHelper as its cId. cmd is fixed at 2, and the
        // given id is sent as text.
        commandBean.setcId(CacheHelper.getInstance().generateKey() + "");
        commandBean.setCmd(2);

        commandBean.setFrom(studentId + "");
        commandBean.setGt(0);
        commandBean.setRt(1);
        commandBean.setId(id + "");
        commandBean.setTags(tags);
        commandBean.setSmsg(message);

        String sendMsg = GsonUtil.toJsonStr(commandBean);
        ZhLog.logws("学生发给老师消息内容:" + sendMsg);

        if (24 == commandBean.getCmd()) {
            Log.d("StudentWebSocketHelper", "genCmd: 转发给服务端：" + sendMsg);
        } else if (25 == commandBean.getCmd()) {
            Log.d("StudentWebSocketHelper", "genCmd: 转发给服务端：" + sendMsg);
        }

        webSocketClientHandle.sendMsg(sendMsg);
    }

    /**
     * 根据发送的消息类型 前端需要适配cmd
     */
    private int genCmd(SocketMessage message) {

        int type = message.getType();
        switch (type) {
            case ISocketCode.CODE_NOTIFI_TEACHER_PPT_HAS_ENTRY:
            case ISocketCode.CODE_ENTER_CLASSROMM_GET_SYS_ACTION:
            case ISocketCode.CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER:
            case ISocketCode.CODE_NOTIFI_TEACHER_PDF_HAS_ENTRY:
            case ISocketCode.CODE_NOTIFY_TEACHER_SYNC_HAS_ENTRY:
                return 24;
            case ISocketCode.CODE_STU_SUBMIT_QUICK_WRITE_ANSWER:
                return 25;
            default:
                return 2;
        }
    }


    /**
     * 默认给所有人发送
     */
    public void sendMsgStudentToAll(SocketMessage socketMessage) {
        // Broadcast uses the tags stored by setListTags.
        sendMsgStudentByTag(socketMessage, tags);
    }

    /**
     * 学生端发送有选择性消息
     */
    public void sendMsgStudentByTag(SocketMessage socketMessage, List<String> listTag) {

        try {
            CommandBean commandBean = new CommandBean();
            commandBean.setcId(CacheHelper.getInstance().generateKey() + "");
            // cmd 3 is addressed to the classroom id with the given tags; any exception from
            // building or sending is only printed.
            commandBean.setCmd(3);

            commandBean.setFrom(studentId + "");
            commandBean.setGt(0);
            commandBean.setRt(1);
            commandBean.setId(classRoomId);
            commandBean.setTags(listTag);
            commandBean.setSmsg(socketMessage);

            String sendMsg = GsonUtil.toJsonStr(commandBean);

            ZhLog.logws("学生端发送消息:" + sendMsg);
            webSocketClientHandle.sendMsg(sendMsg);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
