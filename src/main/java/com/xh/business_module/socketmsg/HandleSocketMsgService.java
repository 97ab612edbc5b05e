/*
 * Processes one socket message per intent, where the intent carries only a long key into the
 * CacheHelper memory cache plus an isStudent flag. The cached string is read once and removed from
 * the cache, and ping/pong heartbeats are skipped. Anything else is parsed as a ServerMessage:
 * presence commands are handled here directly, while other messages resolve to a SocketMessage.
 * That SocketMessage passes through role-based forwarding rules and then goes to the first handler
 * registered in BusinessApp whose createTag matches. The interception flag and the allowed-type
 * list are static, so every instance shares them.
 */
package com.xh.business_module.socketmsg;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.app.BusinessApp;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.ServerMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师机和学生机通用的处理服务通过 [createTag] 来区分
 *
 */
public class HandleSocketMsgService extends IntentService {

    public final static String PING = "ping";
    public final static String PONG = "pong";

    private static final int MAX_LENGTH = 400;

    // 是否拦截消息，UN_INTERCEPT_TYPE_LIST中的type除外
    private static boolean interceptMsgEnable;
    // 不需要拦截的type
    private static final List<Integer> UN_INTERCEPT_TYPE_LIST = new ArrayList<>();

    /**
     * Each type is added at most once, so repeated calls leave no duplicate entries in the list.
     */
    public static void addUnInterceptMsgType(int... mTypes) {
        for (int mType : mTypes) {
            if (!UN_INTERCEPT_TYPE_LIST.contains(mType)) {
                UN_INTERCEPT_TYPE_LIST.add(mType);
            }
        }
    }

    private static void clearAllUnInterceptMsgType() {
        UN_INTERCEPT_TYPE_LIST.clear();
    }

    // 拦截始终关闭，参数不生效
    public static void setInterceptMsgEnable(boolean interceptMsgEnable) {
        HandleSocketMsgService.interceptMsgEnable = false;
    }

    public HandleSocketMsgService(String name) {
        super(name);
    }

    /**
     * Android creates the service through this no-argument constructor, and the empty string
     * becomes the worker thread name.
     */
    public HandleSocketMsgService() {
        super("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing extra yields key 0, so nothing is fetched; isStudent defaults to false, so the
        // acknowledgement below is sent only when the caller sets the flag.
        long key = intent.getLongExtra("key", 0);
        boolean isStudent = intent.getBooleanExtra("isStudent", false);
        if (key > 0) {
            Object data = CacheHelper.getInstance().getDataFromMemCache(key);
            if (!(data instanceof String)) {
                return;
            }

            String rst = (String) data;

            // The entry is removed only after it proves to be a String, so a second intent with
            // the same key finds nothing and returns.
            CacheHelper.getInstance().removeDataFromMemory(key);
            if (TextUtils.isEmpty(rst)) {
                return;
            }

            // Heartbeat strings carry no payload and are dropped here.
            if (!TextUtils.isEmpty(rst) && (!PONG.equals(rst) && !PING.equals(rst))) {

                //终端信息
                ServerMessage mServerMessage = GsonUtil.fromJson(ServerMessage.class, rst);
                if (mServerMessage == null) {
                    return;
                }
                //终端信息的ct字段记录了真正的信息实体
                String jsonString = mServerMessage.getCt();
                SocketMessage socketMessage = mServerMessage.getSmsg();

                //gt为1时学生端回复确认消息
                if (mServerMessage.getGt() == 1 && isStudent) {
                    StudentWebSocketHelper.getInstance().sendSureMsg(mServerMessage.getcId());
                }


                if (mServerMessage.getCmd() == 11) {//老师上线通知
                    ContextMessage.sendMsg("teacher_online_action", "");
                    ZhLog.log("重要信息:收到服务器老师上线通知");
                    return;
                }

                if (mServerMessage.getCmd() == 10) {//老师离线通知
                    ContextMessage.sendMsg("teacher_outline_action", "");
                    ZhLog.log("重要信息:收到服务器老师下线通知");
                    // The dialog change is posted to the main thread because onHandleIntent runs
                    // on the service's worker thread.
                    ViewHandler.runOnMain(() -> {
                        //移除同步提醒框
                        DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
                    });
                    return;
                }

                if (mServerMessage.getCmd() == 6 || mServerMessage.getCmd() == 7) {
                    // An empty JSON list is stored as an empty string, so "[]" and "" mean the
                    // same teacher-online state.
                    if ("[]".equals(jsonString)) {
                        jsonString = "";
                    }

                    ClassRoomConfig.getInstance().setTeacherOnline(jsonString);
                    ContextMessage.sendMsg("action_socket_person_change", "");
                    return;
                }

                //smsg为空时主动解析ct; the ct of cmd 6/7/10/11 above is no message (cmd 6 sends a list)
                if (null == socketMessage) {
                    socketMessage = GsonUtil.fromJson(SocketMessage.class, jsonString);
                }
                if (null == socketMessage) {
                    return;
                }

                // 教师转发给学生的数据，简易版非助教端直接过滤掉
                boolean isFromTeacherToStudent = socketMessage.getForward() == SocketMessage.BIG_SCREEN_TO_PAD_TAG;
                if (!RoleJudgmentHelper.getInstance().isAssistant() && RoleJudgmentHelper.getInstance().isSimpleApp() && isFromTeacherToStudent) {
                    return;
                }

                // While the head bar is locked or commenting is active, the message is rebroadcast
                // to everyone and then still processed locally below.
                if (isFromTeacherToStudent && (SynHeadBar.isLock() || ClassRoomConfig.getInstance().isCommenting())) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                }

                // Forward is reset to 0 before the local resend so the copy is not forwarded
                // again. The same object is dispatched later, so the handler also sees forward 0.
                if (socketMessage.getForward() == 1 && RoleJudgmentHelper.getInstance().isTeacherClient()) {
                    socketMessage.setForward(0);
                    TeacherWebSocketHelper.getInstance().sendMsgToLocal(GsonUtil.toJsonStr(socketMessage));
                }

                // 筛选消息
                String createTag = socketMessage.getCreateTag();

                // 如果自定义tag为空，直接return
                if (TextUtils.isEmpty(createTag)) {
                    return;
                }

                // 筛选消息
                int type = socketMessage.getType();

                // 如果开启了拦截消息，对于不可拦截的类型放行
                if (interceptMsgEnable) {
                    // Only types added through addUnInterceptMsgType pass while interception is
                    // enabled.
                    if (!UN_INTERCEPT_TYPE_LIST.contains(type)) {
                        return;
                    }
                }
                LLog.v("onHandle", socketMessage.toString());
                // Only the first action with an equal tag runs, so registration order decides the
                // handler; with no match the message is ignored.
                for (SocketMsgDoHandAction action : BusinessApp.getSocketMsgActions()) {
                    if (createTag.equals(action.getCreateTag())) {
                        action.doHandleMsg(socketMessage);
                        break;
                    }
                }
            }
        }
    }
}
