/*
 * Listens on the teacher side of an explanation session and turns incoming events into calls on
 * ExplainTeaManager or ExplainManager. Two listeners are kept as fields. One handles in-app
 * ContextMessage actions such as student resync, recovery, connection status and tool config. The
 * other handles socket messages sorted by integer type. init registers both and clearAll removes
 * them, so nothing is handled before init or after clearAll. Socket payloads are parsed from JSON
 * with GsonUtil, and the resulting work is posted to Utils.sHandler, so ExplainTeaManager runs it
 * there rather than inside the callback.
 */
package com.xh.explain.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.explain.bean.ExplainStuStroksBean;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Description: 讲解，老师端的监听
 */
public class TutorTeaExplainIMManager {
    private final String TAG = "TeaExplainIMManager";
    private static TutorTeaExplainIMManager instance;

    /**
     * Double-checked locking creates the single instance on first use; later calls return it
     * without taking the lock.
     */
    public static TutorTeaExplainIMManager getInstance() {
        if (instance == null) {
            synchronized (TutorTeaExplainIMManager.class) {
                if (instance == null) {
                    instance = new TutorTeaExplainIMManager();
                }
            }
        }
        return instance;
    }

    private TutorTeaExplainIMManager() {

    }

    /**
     * Actions are matched by string, and each branch casts object to the type its action carries.
     */
    private ContextMessage.IMessageListener mMessageListener = (action, object) -> {
        if (action.equals("action_socket_stu_get_sync_task_action")) {
            // A resync reply goes out only when the sync state is NOT_SYN, a class is in session,
            // and the recovery's classroom id equals the configured one. An empty user id string
            // sends nothing.
            if (OnSyncStatusHelper.getInstance().getSynState() == OnSyncStatusHelper.SynState.NOT_SYN) {
                if (UpClassStateHelper.isUpClass()) {
                    HLog.d(TAG, "讲解 学生上线 测试");
                    ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = (ClassRoomTaskSyncRecovery) object;
                    String classRoomId = classRoomTaskSyncRecovery.getClassRoomId();
                    if (ClassRoomConfig.getInstance().getClassRoomId().equals(classRoomId)) {
                        String userIds = classRoomTaskSyncRecovery.getUserIds();
                        if (!TextUtils.isEmpty(userIds)) {
                            ExplainTeaManager.getInstance().sendAllInfoToStu(userIds);
                        }
                    }
                }
            }
        } else if (KeepSyncManager.isRecoverAction(action)) {//恢复的用户
            // Recovery actions skip the sync-state, class and classroom checks above and need only
            // a non-empty user id string.
            HLog.d(TAG, " action=" + action);
            String userIds = KeepSyncManager.getRecoverActionUserIds(object);
            if (!TextUtils.isEmpty(userIds)) {
                ExplainTeaManager.getInstance().sendAllInfoToStu(userIds);
            }
        } else if("prepare_tool_class_syn".equals(action)){
            ExplainManager.getInstance().closeBtn(2);
        } else if (action.equals("teacher_connbax_status")) {//连接成功后向所有端同步讲解
            Boolean isConnected = (Boolean) object;
            // Only a true connection status re-sends the explanation state to every client; false
            // does nothing.
            if (isConnected) {
                ExplainTeaManager.getInstance().sendSynExplainToAll();
            }
        } else if (action.equals("action_socket_tea_send_handwriting_tool_more_config_change_Explain")) {
            HandWritingToolMoreConfig data = (HandWritingToolMoreConfig) object;
            ExplainTeaManager.getInstance().restoreHandWritingConfig(data);
        }
    };

    /**
     * Returns whether the message was consumed. The default case and 1172 return false, and every
     * other listed type returns true. Paired types share one handler and differ only in the
     * boolean: 1164/1168 strokes, 1165/1169 geometry, 1167/1170 clear and 1175/1176 revoke, with
     * the first of each pair passing true.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = receiverMessage -> {
        String content = receiverMessage.getData();
        int type = receiverMessage.getType();
        boolean handled = true;
        switch (type) {
            case 1164:
                receivedRealTimeStokes(content, true);
                break;
            case 1168:
                receivedRealTimeStokes(content, false);
                break;
            case 1165:
                receivedRealTimeGeometry(content, true);
                break;
            case 1169:
                receivedRealTimeGeometry(content, false);
                break;
            case 1167:
                receivedClearAllStrokes(true);
                break;
            case 1170:
                receivedClearAllStrokes(false);
                break;
            case 1175:
                revokeStroke(true);
                break;
            case 1176:
                revokeStroke(false);
                break;
            case 1166:
                break;
            case 1172:
                // For 1172 the student id is read from the payload, and that student's full stroke
                // set is sent back on the handler thread. The message is still reported as not
                // handled.
                ExplainStuStroksBean explainStuStroksBean = GsonUtil.fromJson(ExplainStuStroksBean.class, content);
                if (explainStuStroksBean != null) {
                    int stuId = explainStuStroksBean.getStuId();
                    Utils.sHandler.post(() -> ExplainTeaManager.getInstance().sendAllStrokesToStu(stuId));
                }
                handled = false;
                break;
            case 1174:
                // Area type 1174 always passes false, and this switch has no true counterpart for
                // it.
                receivedRealTimeArea(content,false);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    };

    /**
     * 实时笔迹
     */
    private void receivedRealTimeStokes(final String content, final boolean teaOrStu) {
        // Empty content, or JSON that parses to null, is dropped before anything is posted.
        if (!TextUtils.isEmpty(content)) {
            ChannelStokesBean channelStokesBean = GsonUtil.fromJson(ChannelStokesBean.class, content);
            if (channelStokesBean == null) {
                return;
            }

            // The parsed bean and the flag are captured by the posted lambda, so the restore runs
            // later on Utils.sHandler.
            Utils.sHandler.post(() -> ExplainTeaManager.getInstance().restoreRealTimeStrokes(channelStokesBean, teaOrStu));
        }
    }
    private void receivedRealTimeGeometry(final String content, final boolean teaOrStu) {
        if (!TextUtils.isEmpty(content)) {
            // Follows the same empty-or-null guard as strokes, but parses the content as a Gs
            // geometry payload.
            Gs receivedGeometryStrokes = GsonUtil.fromJson(Gs.class, content);
            if (receivedGeometryStrokes == null) {
                return;
            }
            Utils.sHandler.post(() -> ExplainTeaManager.getInstance().restoreGeometryStrokes(receivedGeometryStrokes, teaOrStu));
        }
    }
    private void receivedRealTimeArea(final String content, final boolean teaOrStu) {
        if (!TextUtils.isEmpty(content)) {
            // Follows the same guard again, parsing the content as AreaStrokes.
            AreaStrokes areaStrokes = GsonUtil.fromJson(AreaStrokes.class, content);
            if (areaStrokes == null) {
                return;
            }
            Utils.sHandler.post(() -> ExplainTeaManager.getInstance().restoreAreaStrokes(areaStrokes, teaOrStu));
        }
    }

    /**
     * 清除所有的笔迹
     */
    private void receivedClearAllStrokes(boolean teaOrStu) {
        // No payload is read; only the flag reaches clearAllStrokes.
        Utils.sHandler.post(() -> ExplainTeaManager.getInstance().clearAllStrokes(teaOrStu));
    }

    /**
     * 撤销笔迹
     */
    private void revokeStroke(boolean revokeTea) {
        // Each message undoes one stroke on the side chosen by revokeTea.
        Utils.sHandler.post(() -> ExplainTeaManager.getInstance().revokeStroke(revokeTea));
    }

    public void init() {
        // clearAll removes these same two field instances, so both fields must keep their objects
        // between init and clearAll.
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }
}
