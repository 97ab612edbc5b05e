/*
 * Routes classroom socket messages about the explanation whiteboard to ExplainStuManager. One
 * listener, registered by init and removed by clearAll, filters each message by big-screen and
 * sync state. It parses the JSON body into a status, stroke, geometry or area bean and posts the
 * work to Utils.sHandler, returning true only for the types it takes. A second listener forwards
 * handwriting-tool config broadcasts directly. Each drawing call carries an isTea flag, true for
 * one group of message types and false for a mirrored group.
 */
package com.xh.explain.stu.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.regularclass.RegularClassLayoutManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.explain.bean.ExplainAllStrokesBean;
import com.xh.explain.bean.SynChangedExplainBean;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

//解答类的im信令管理器
public class TutorStuExplainIMManager {

    /**
     * Created lazily by getInstance; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static TutorStuExplainIMManager instance;
    private final String TAG = "StuExplainIMManager";

    /**
     * Checks for null outside and again inside the class lock, so the lock is taken only until the
     * first instance exists, and two threads racing on first use cannot both construct one.
     */
    public static TutorStuExplainIMManager getInstance() {
        if (instance == null) {
            synchronized (TutorStuExplainIMManager.class) {
                if (instance == null) {
                    instance = new TutorStuExplainIMManager();
                }
            }
        }
        return instance;
    }

    private TutorStuExplainIMManager() {
    }

    /**
     * 处理讲解相关的socket消息，已处理返回true
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        boolean isSynStatus = SynRecoverHelper.isSynStatus();
        boolean isBigScreenOnline = BigScreenOnLineStatusHelper.getInstance().isOnLine();
        // While the big screen is online, every message is declined with false unless this is the
        // simple app, so other clients skip all of these types.
        if (isBigScreenOnline && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
            HLog.d(TAG, "大屏在线,小屏屏蔽消息");
            return false;
        }
        // Stays false for unlisted types, and when neither sync status nor the YunKeTang app
        // applies, so those messages are reported as not handled.
        boolean flag = false;
        // For example, a YunKeTang client with sync off still handles type 1164, while any other
        // client with sync off returns false for it.
        if (isSynStatus || RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            try {
                String data = message.getData();
                switch (message.getType()) {
                    // Besides setting the status, this broadcasts the start action with an empty
                    // payload and, in auto or formal one-to-one classes, adds the interaction
                    // layout; 1163 mirrors it with the stop action and removes the layout.
                    case 1162:
                        HLog.d(TAG, "接收到老师开始讲解指令 ");
                        flag = true;
                        ContextMessage.sendMsg("action_tea_start_explain", "");
                        handleExplainStatus(data);
                        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
                            RegularClassLayoutManager.getInstance().addInteractionLayout();
                        }
                        break;
                    case 1163:
                        flag = true;
                        ContextMessage.sendMsg("action_tea_stop_explain", "");
                        handleExplainStatus(data);
                        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
                            RegularClassLayoutManager.getInstance().removeInteractionLayout();
                        }
                        break;
                    // Types 1166, 1167, 1164, 1165, 1173 and 1175 pass isTea true, while 1171,
                    // 1170, 1168, 1169, 1174 and 1176 make the same calls with isTea false.
                    case 1166:
                        flag = true;
                        receivedAllStrokes(data, true);
                        break;
                    case 1167:
                        flag = true;
                        receivedClearAllStrokes(true);
                        break;
                    case 1164:
                        flag = true;
                        receivedRealTimeStokes(data, true);
                        break;
                    case 1165:
                        flag = true;
                        receivedRealTimeGeometry(data, true);
                        break;
                    case 1173:
                        flag = true;
                        receivedRealTimeArea(data, true);
                        break;
                    case 1175:
                        flag = true;
                        revokeStroke(true);
                        break;
                    case 1171:
                        flag = true;
                        receivedAllStrokes(data, false);
                        break;
                    case 1170:
                        flag = true;
                        receivedClearAllStrokes(false);
                        break;
                    case 1176:
                        flag = true;
                        revokeStroke(false);
                        break;
                    case 1168:
                        flag = true;
                        receivedRealTimeStokes(data, false);
                        break;
                    case 1169:
                        flag = true;
                        receivedRealTimeGeometry(data, false);
                        break;
                    case 1174:
                        flag = true;
                        receivedRealTimeArea(data, false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return flag;
    };

    /**
     * Clear and revoke carry no body, so they skip parsing and post straight to the handler.
     */
    private void receivedClearAllStrokes(boolean isTea) {
        Utils.sHandler.post(() -> ExplainStuManager.getInstance().clearAllStrokes(isTea));

    }

    private void revokeStroke(boolean isTea) {
        Utils.sHandler.post(() -> ExplainStuManager.getInstance().revokeStroke(isTea));
    }

    /**
     * Empty data and a body that parses to null are dropped silently; otherwise the bean is handed
     * over 50 ms later, whereas the real-time stroke, geometry and area messages post with no
     * delay.
     */
    private void receivedAllStrokes(String data, boolean isTea) {
        if (!TextUtils.isEmpty(data)) {
            ExplainAllStrokesBean explainAllStrokesBean = GsonUtil.fromJson(ExplainAllStrokesBean.class, data);
            if (explainAllStrokesBean == null) {
                return;
            }
            Utils.sHandler.postDelayed(() -> ExplainStuManager.getInstance().receivedAllStrokes(explainAllStrokesBean, isTea), 50);
        }
    }

    private void receivedRealTimeStokes(String data, boolean isTea) {
        if (!TextUtils.isEmpty(data)) {
            ChannelStokesBean channelStokesBean = GsonUtil.fromJson(ChannelStokesBean.class, data);
            if (channelStokesBean == null) {
                return;
            }
            Utils.sHandler.post(() -> ExplainStuManager.getInstance().restoreTeaRealTimeStrokes(channelStokesBean, isTea));
        }
    }

    private void receivedRealTimeGeometry(String data, boolean isTea) {
        if (!TextUtils.isEmpty(data)) {
            Gs gs = GsonUtil.fromJson(Gs.class, data);
            if (gs == null) {
                return;
            }
            Utils.sHandler.post(() -> ExplainStuManager.getInstance().restoreTeaGeometryStrokes(gs, isTea));
        }
    }

    private void receivedRealTimeArea(String data, boolean isTea) {
        if (!TextUtils.isEmpty(data)) {
            AreaStrokes areaStrokes = GsonUtil.fromJson(AreaStrokes.class, data);
            if (areaStrokes == null) {
                return;
            }
            Utils.sHandler.post(() -> ExplainStuManager.getInstance().restoreTeaAreaStrokes(areaStrokes, isTea));
        }
    }

    /**
     * The start or stop broadcast has already gone out before this runs, so it is sent even when
     * data is empty and setStatus is skipped.
     */
    private void handleExplainStatus(String data) {
        if (!TextUtils.isEmpty(data)) {
            SynChangedExplainBean synChangedExplainBean = GsonUtil.fromJson(SynChangedExplainBean.class, data);
            if (synChangedExplainBean == null) {
                return;
            }
            Utils.sHandler.post(() -> ExplainStuManager.getInstance().setStatus(synChangedExplainBean));
        }

    }

    /**
     * Pairs with clearAll, which removes these same two listener instances.
     */
    public void init() {
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        ContextMessage.addMessageListener(mIMessageListener);
    }

    /**
     * Runs the restore on the caller's thread, unlike the socket path, which posts to
     * Utils.sHandler; msg is cast without a check, so this action must carry a
     * HandWritingToolMoreConfig, and other actions are ignored.
     */
    ContextMessage.IMessageListener mIMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object msg) {
            if (action.equals("action_socket_tea_send_handwriting_tool_more_config_change_Explain")) {
                ExplainStuManager.getInstance().restoreHandWritingConfig((HandWritingToolMoreConfig) msg);
            }
        }
    };

    /**
     * Only unregisters; the singleton is kept, so init can register it again later.
     */
    public void clearAll() {
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        ContextMessage.removeMessageListener(mIMessageListener);
    }
}
