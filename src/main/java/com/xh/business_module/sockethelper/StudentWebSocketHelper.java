/*
 * Manages the student's single websocket session. build() serializes the class room id, student
 * id, role and tags into the Auth header and picks a server URL. connect() then opens the socket,
 * first running a telnet probe when the target is the teacher's local address and falling back to
 * the server URL if that probe fails. On open it resets the retry counter, starts the keep-alive
 * service and broadcasts the connected status. Incoming text goes to the message-handling service.
 * After a close that was not requested, showRepeatConnect retries up to three times after short
 * delays, then offers a retry dialog. The shared handClose flag marks closes that must not
 * reconnect.
 */
package com.xh.business_module.sockethelper;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.common.websocket.client.WebSocketClientHandle;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.requestbean.CommandBean;
import com.xh.requestbean.WsRequestBean;
import com.xh.stu.manager.DialogFragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.java_websocket.handshake.ServerHandshake;

public class StudentWebSocketHelper {
    /**
     * Retries allowed before the confirm dialog. Because currentRepeatCount starts at 1, counts 1,
     * 2 and 3 reconnect and count 4 shows the dialog.
     */
    private static final int MAX_REPEATCOUNT = 3;
    private WebSocketClientHandle webSocketClientHandle;
    private static StudentWebSocketHelper studentWebSocketHelper;
    /**
     * Reset to 1 on a successful open, on both close methods and when the retry limit is reached.
     */
    private int currentRepeatCount = 1;
    private String wsServerUrl;
    /**
     * True when a close was deliberate or reconnecting must be skipped (no network, home screen).
     * onClose only starts the retry flow when it is false.
     */
    private boolean handClose =false;
    /**
     * JSON form of the WsRequestBean built in build(). connectTo refuses to connect while it is
     * empty.
     */
    private String connectAuth;
    private ArrayList<String> tags;
    /**
     * Set by every connect attempt and cleared by closeConnect. checkOnline returns false while it
     * is unset.
     */
    private boolean hasInit = false;


    public StudentWebSocketHelper(){
        webSocketClientHandle = WebSocketClientHandle.getInstanceForStudent();
        webSocketClientHandle.setISendCallBackListener(new SendMsgCallBackListener());
        // Starts at the box address. build() recomputes it through initWebSocketUrl.
        wsServerUrl = StudentClassRoomConfig.getInstance().getBoxIpAddress();
    }

    public static synchronized StudentWebSocketHelper getInstance(){
        if (studentWebSocketHelper==null){
            synchronized (StudentWebSocketHelper.class){
                if (studentWebSocketHelper == null){
                    studentWebSocketHelper = new StudentWebSocketHelper();
                }
            }
        }
        return studentWebSocketHelper;
    }

    public void connect(){
        // The telnet probe runs only when the target is the teacher's local address. If the probe
        // fails, initWebSocketUrl switches to the server URL before connecting.
        boolean tag = currentNeedConnectTeacher();
        if (tag){
            TelNetHelper.getInstance()
                    .setCheckListener(new TelNetHelper.INeedConnectUrlCheckListener() {
                        @Override
                        public void canConnect() {
                            connectTo();
                        }

                        @Override
                        public void mayNotConnect() {
                            initWebSocketUrl();
                            connectTo();
                        }
                    }).checkByTelNet(wsServerUrl);
        }else {
            connectTo();
        }

    }

    private void connectTo(){
        // Set before the network check, so checkOnline treats even an attempt skipped for lack of
        // network as initialized.
        hasInit = true;
        boolean noNet = NetWorkCheckHelper.getInstance().noNetWorkCheck();
        if (noNet){
            // With no network, the close is treated as deliberate so that no retry chain starts.
            handClose = true;
            return;
        }
        if (TextUtils.isEmpty(connectAuth)){
            ToastUtils.showShort("学生端socket:请设置连接服务器参数");
            return;
        }
        HashMap<String,String> header = new HashMap<>();
        header.put("Auth",connectAuth);
        ZhLog.logws("学生端socket:ws地址:" + wsServerUrl + "连接参数:" + header.toString());
        webSocketClientHandle.connect(wsServerUrl, header, new WebSocketClientHandle.IWsClientConnCallBackListener() {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                // On open: dismiss any reconnect dialog, reset the retry counter, start
                // keep-alive, then clear handClose and report the connected status.
                WsReConnDialogHelper.getInstance().dissmissDialog();
                connectSuccess();
                StartServiceHelper.getInstance().startStudentKeepAliveService(true);
                handClose = false;
                ZhLog.logws("stu socket:connect");
                connSuccessUpdateUI(false);
            }

            @Override
            public void onMessage(String s) {
                StartServiceHelper.getInstance().doHandleStudentSocketMsgService(s);
            }

            @Override
            public void onClose(int i, String s, boolean b) {
                ZhLog.logws("stu socket:handClose:" + handClose);
                ContextMessage.sendMsg("update_student_noconnection_status","");
                ViewHandler.runOnMain(() -> {
                    DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
                 });
                // Only an unexpected close starts the reconnect flow. closeConnect and the
                // no-network path set handClose beforehand.
                if (!handClose) {
                    showRepeatConnect();
                }
                ZhLog.logws("stu:socket:stusocketclose  code:" + i + " reason:" + s + "  remote:" + b);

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
            public void onHasError(String s) {
                ZhLog.logws("学生端socket:连接出错:" + s);
            }
        });
    }

    public void sendKeepAlive(){
        webSocketClientHandle.sendPing();
    }

    public class SendMsgCallBackListener implements WebSocketClientHandle.ISendCallBackListener{

        @Override
        public void sendSuccess() {

        }

        @Override
        public void sendHasError(String s) {
            ZhLog.logws("stu send error------" + s);
        }
    }

    private void resetRepeat(){
        currentRepeatCount = 1;
    }

    private void connectSuccess(){
        resetRepeat();
    }

    /**
     * When the current URL is the teacher's local address, this switches to the server URL.
     * Otherwise it prefers a non-empty teacher local address and falls back to the server URL.
     * When both addresses exist, successive calls therefore alternate between them.
     */
    public void initWebSocketUrl() {
        boolean tag = currentNeedConnectTeacher();
        if (tag){
            wsServerUrl = getServerWsUrl();
        }else {
            if (!TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getStudentForTeacherLocalAddress())){
                wsServerUrl = StudentClassRoomConfig.getInstance().getStudentForTeacherLocalAddress();
            }else {
                wsServerUrl = getServerWsUrl();
            }
        }
    }

    /**
     * In school mode a non-empty school-mode box address wins. Every other case uses the box
     * address.
     */
    private String getServerWsUrl() {
        if (StudentClassRoomConfig.getInstance().isSchoolMode()) {
            String schoolModeBoxAddress = StudentClassRoomConfig.getInstance().getSchoolModeBoxIpAddress();
            if (!TextUtils.isEmpty(schoolModeBoxAddress)) {
                return schoolModeBoxAddress;
            } else {
                return StudentClassRoomConfig.getInstance().getBoxIpAddress();
            }
        } else {
            return StudentClassRoomConfig.getInstance().getBoxIpAddress();
        }
    }

    public StudentWebSocketHelper setWsServerUrl(String wsServerUrl) {
        this.wsServerUrl = wsServerUrl;
        // Returns the shared static instance rather than this. The two are the same object when
        // reached through getInstance.
        return studentWebSocketHelper;
    }
    public StudentWebSocketHelper setListTags(ArrayList<String> tags){
        this.tags = tags;
        return studentWebSocketHelper;
    }

    public StudentWebSocketHelper build(){
        // Clears handClose so a later unexpected close will reconnect, then rebuilds the auth JSON
        // from the current config and tags. The role and version values are fixed.
        handClose = false;
        WsRequestBean bean = new WsRequestBean();
        bean.setBoundId(StudentClassRoomConfig.getInstance().getClassRoomId());
        bean.setUserId("" + StudentClassRoomConfig.getInstance().getStudentId());
        bean.setRole(1);
        bean.setTags(tags);
        bean.setV("ztkt4");
        connectAuth = GsonUtil.toJsonStr(bean);
        initWebSocketUrl();
        return studentWebSocketHelper;
    }

    public void showRepeatConnect(){
        // No retry happens while the app is in the background. On a home activity, the close is
        // marked deliberate and any common dialog is dismissed instead.
        boolean showHome = ContextMessage.isAppOnForeground();
        if (showHome) {
            Activity activity = ContextMessage.getTopActivity();
            if (activity != null && ContextMessage.HOME_ACTIVITYS.contains(activity.getClass().getSimpleName())) {
                handClose = true;
                CommonDialogHelper.getInstance().dissmissDialog();
                return;
            }
        } else {
            return;
        }
        boolean noNet = NetWorkCheckHelper.getInstance().noNetWorkCheck();
        if (noNet) {
            return;
        }
        handClose = false;
        // A retry is scheduled only when the handle is not open and isExecuteTag returns false.
        if (!webSocketClientHandle.isOpen() && !webSocketClientHandle.isExecuteTag()){
            new AbstractRxAsyncTask<String>() {
                @Override
                protected String call() {
                    // Waits up to about one second in 100 ms steps. Once handClose turns true, the
                    // remaining steps skip the sleep, so an explicit close ends the wait early.
                    if (currentRepeatCount <= MAX_REPEATCOUNT ) {
                        try {
                            for (int i = 0; i < 10; i++) {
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
                protected void onResult(String s) {
                    // Example: the first three unexpected closes raise the counter from 1 to 4 and
                    // reconnect each time. The fourth close finds 4 above the limit, resets the
                    // counter to 1 and shows the dialog.
                    ZhLog.logws("reconnect----->>>" + currentRepeatCount);
                    if (!handClose) {
                        if (currentRepeatCount <= MAX_REPEATCOUNT ) {
                            currentRepeatCount++;
                            // The URL is recomputed before each retry, so successive attempts can
                            // alternate between the teacher's local address and the server URL.
                            initWebSocketUrl();
                            connect();
                        } else {
                            resetRepeat();
                            showConfirmDialog();
                        }
                    }
                }
            }.execute();
        }
    }
    /**
     * Explicit shutdown. handClose is set before closing so onClose skips reconnecting, hasInit is
     * cleared so checkOnline stops retrying, and the URL returns to the box address.
     */
    public void closeConnect(){
        resetRepeat();
        hasInit = false;
        handClose = true;
        wsServerUrl = StudentClassRoomConfig.getInstance().getBoxIpAddress();
        webSocketClientHandle.closeConnection();
    }
    /**
     * Unlike closeConnect, this leaves handClose and hasInit unchanged, so the resulting onClose
     * still calls showRepeatConnect, which returns early while there is no network.
     */
    public void noNetWorkCloseConnect() {
        resetRepeat();
        wsServerUrl = StudentClassRoomConfig.getInstance().getBoxIpAddress();
        webSocketClientHandle.closeConnection();
    }

    public void showConfirmDialog(){
        WsReConnDialogHelper.getInstance().setTitle("连接失败")
                .setFirstButtonText("取消")
                .setMsgContent("连接服务器失败，是否需要重试?")
                .setSecButtonText("重试")
                .setCallBackListener(new WsReConnDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {}
                    @Override
                    public void secButtonClick() {
                        // Retry goes through checkOnline, which does nothing unless hasInit is set
                        // and the network is available.
                        checkOnline();
                    }
                }).show(false);
    }

    /**
     * Returns true only for an open socket. A closed socket with network available also triggers
     * showRepeatConnect as a side effect.
     */
    public boolean checkOnline() {
        if (!hasInit)return false;
        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()){
            if (webSocketClientHandle != null && webSocketClientHandle.isOpen()){
                return true;
            }else {
                showRepeatConnect();
                return false;
            }
        }else{
            return false;
        }
    }
    /**
     * Plain status query with no reconnect side effect, used by the keep-alive loop.
     */
    public boolean checkOnlineOnly(){
        return webSocketClientHandle != null && webSocketClientHandle.isOpen();
    }

    public void checkConnectStatus() {
        if (webSocketClientHandle!=null&& webSocketClientHandle.isOpen()){
            connSuccessUpdateUI(true);
        }else {
            ContextMessage.sendMsg("update_student_noconnection_status","");
        }
    }

    /**
     * The value sent is false when connected to the teacher's local address and true otherwise.
     * isResume only selects the message key.
     */
    public void connSuccessUpdateUI(boolean isResume){
        boolean isLocal = currentNeedConnectTeacher();
        if (isLocal){
            ContextMessage.sendMsg(isResume?"resume_update_student_connect_status":"update_student_connect_status", false);
        }else {
            ContextMessage.sendMsg(isResume?"resume_update_student_connect_status":"update_student_connect_status",true);
        }
    }

    @Deprecated
    public void sendSureMsg(String msg){
        CommandBean commandBean = new CommandBean();
        commandBean.setCmd(5);
        commandBean.setTags(tags);
        String json = GsonUtil.toJsonStr(commandBean);
        ZhLog.logws("恢复老师收到了:"+json);
        webSocketClientHandle.sendMsg(json);
    }

    /**
     * The rt argument becomes the command id, while the rt field itself is set to 1. The payload
     * goes into ct as a JSON string for the smart-class app, or into smsg as an object otherwise.
     */
    public void sendMsgStudentToTeacher(SocketMessage socketMessage,int rt){
        CommandBean commandBean = new CommandBean();
        commandBean.setcId("" + CacheHelper.getInstance().generateKey());
        commandBean.setCmd(2);
        commandBean.setFrom("" + StudentClassRoomConfig.getInstance().getStudentId());
        commandBean.setGt(0);
        commandBean.setRt(1);
        commandBean.setId("" + rt);
        commandBean.setTags(tags);
        if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
            commandBean.setCt(GsonUtil.toJsonStr(socketMessage));
        } else {
            commandBean.setSmsg(socketMessage);
        }
        String json = GsonUtil.toJsonStr(commandBean);
        ZhLog.logws("学生发给老师消息内容:" + json);
        webSocketClientHandle.sendMsg(json);
    }

    /**
     * Same envelope as the teacher message, but with cmd 3 and the class room id as target. Any
     * exception while building or sending is caught and printed.
     */
    public void sendMsgStudentToAll(SocketMessage socketMessage){
        try {
            CommandBean commandBean = new CommandBean();
            commandBean.setcId("" + CacheHelper.getInstance().generateKey());
            commandBean.setCmd(3);
            commandBean.setFrom("" + StudentClassRoomConfig.getInstance().getStudentId());
            commandBean.setGt(0);
            commandBean.setRt(1);
            commandBean.setId(StudentClassRoomConfig.getInstance().getClassRoomId());
            commandBean.setTags(tags);
            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                commandBean.setCt(GsonUtil.toJsonStr(socketMessage));
            } else {
                commandBean.setSmsg(socketMessage);
            }
            String msg = GsonUtil.toJsonStr(commandBean);
            ZhLog.logws("学生端发送消息:" + msg);
            webSocketClientHandle.sendMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean currentNeedConnectTeacher() {
        // Equality with the teacher's local address is what marks a local teacher connection
        // throughout this class.
        if (wsServerUrl.equals(StudentClassRoomConfig.getInstance().getStudentForTeacherLocalAddress())){
           return true;
        }
        return false;
    }
}
