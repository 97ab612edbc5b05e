/*
 * Sends the simple board client's board requests, strokes, image changes, lock, gesture and tool
 * settings as SocketMessage objects through StartServiceHelper.sendSocketMsgStudentToTeacher, all
 * but one marked SIMPLE_FORWARD. Each public send method checks its gate on the caller's thread,
 * then builds and sends the message in a task handed to Utils.mostExecutor. Most gates need
 * isClassDoing, set through setInfo, plus a simple-app role, and address ClassRoomConfig's user
 * id. sendGetBlackboardList and sendAddOrDeleteSingleImage use other gates and address the teacher
 * id that SimpleBoardIMViewModel stores when a board opens.
 */
package com.xh.blackboard.simple.viewmodel;

import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.BlackboardDataUtil;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.tea.bean.SingleImageInfoBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleBoardSendViewModel {
    private static final String TAG = "TeaBlackboardSendHelper";
    private static volatile SimpleBoardSendViewModel instance;
    /**
     * Starts false, so every send method except sendGetBlackboardList does nothing until setInfo
     * passes true.
     */
    private boolean isClassDoing;
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;


    /**
     * Same double-checked locking as the receiving view model: the volatile field plus the second
     * check inside the lock give one shared instance.
     */
    public static SimpleBoardSendViewModel getInstance() {
        if (instance == null) {
            synchronized (SimpleBoardSendViewModel.class) {
                if (instance == null) {
                    instance = new SimpleBoardSendViewModel();
                }
            }
        }
        return instance;
    }

    private SimpleBoardSendViewModel() {
    }

    /**
     * Turns sending on or off: true lets the isClassDoing checks pass, false makes the gated
     * methods return without sending.
     */
    public void setInfo(boolean isClassDoing, boolean isAssistant) {
        this.isClassDoing = isClassDoing;
    }


    /**
     * 发送黑板刷新数据
     *
     * @param blackboardBean
     * @param isLock
     * @param ratioX
     * @param ratioY
     * @param scale
     */
    public void sendDataRefresh(BlackboardBean blackboardBean, boolean isLock,
                                float ratioX, float ratioY, float scale) {
        // Sent as REFRESH_DATA; the receiving listener in SimpleBoardIMViewModel answers that type
        // by requesting the board list again.
        sendBoardJson(blackboardBean, isLock, ratioX, ratioY, scale, BlackboardDataConfig.REFRESH_DATA);
    }


    /**
     * 发送板书相关
     *
     * @param blackboardBean
     * @param isLock
     * @param ratioX
     * @param ratioY
     * @param scale
     * @param type
     */
    private void sendBoardJson(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY,
                               float scale, int type) {
        MLog.d(PARENT_TAG, TAG, "sendBoardJson: blackboardBean: " + blackboardBean + " isLock: " + isLock
                + " ratioX: " + ratioX
                + " ratioY: " + ratioY
                + " scale: " + scale
                +" isClassDoing: "+isClassDoing);
        // Flag and role are read at call time; if either fails, the call returns with no message
        // and nothing logged beyond the line above.
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                // Built inside the task from captured values, so the payload reflects
                // blackboardBean's fields as they are when the task runs, not when sendBoardJson
                // was called.
                JSONObject jsonObject = BlackboardDataUtil.genRefreshJson(blackboardBean, isLock,
                        ratioX, ratioY, scale,true
                );
                SocketMessage msg = new SocketMessage();
                msg.setMessageCreateBDefault();
                msg.setDataString(jsonObject.toString());
                msg.setMessageType(type);

                msg.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                // The gated sends here address ClassRoomConfig's user id, unlike
                // sendGetBlackboardList and sendAddOrDeleteSingleImage, which address the stored
                // teacher id.
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    public void setLock(boolean isLock) {
    }

    /**
     * 删除一块黑板
     *
     * @param blackboardId
     */
    public void sendDeleteBoard(String blackboardId) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage msg = new SocketMessage();
                msg.setMessageCreateBDefault();
                JSONObject jsonObject = new JSONObject();
                try {
                    // With org.json, putting a null value removes the key, so a null blackboardId
                    // sends "{}" instead of an id.
                    jsonObject.put("deleteBoardId", blackboardId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.setDataString(jsonObject.toString());
                msg.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                msg.setMessageType(BlackboardDataConfig.SIMPLE_REQUEST_DELETE_BOARD);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 新建一个黑板
     */
    public void sendCreateBoard() {
        // Carries no data payload; the message type alone asks for a new board.
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage msg = new SocketMessage();
                msg.setMessageCreateBDefault();
                msg.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                msg.setMessageType(BlackboardDataConfig.SIMPLE_REQUEST_NEW_BOARD);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 选择某一黑板
     */
    public void sendChooseBoard(String id) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage msg = new SocketMessage();
                msg.setMessageCreateBDefault();
                JSONObject jsonObject = new JSONObject();
                try {
                    // Same null rule as the delete request: a null id is sent as "{}".
                    jsonObject.put("id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.setDataString(jsonObject.toString());
                msg.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                msg.setMessageType(BlackboardDataConfig.SIMPLE_REQUEST_CHOOSE_BOARD);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 开启黑板
     */
    public void sendStartBoard() {
        // Like sendCreateBoard, a type-only request with no payload.
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage msg = new SocketMessage();
                msg.setMessageCreateBDefault();
                msg.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                msg.setMessageType(BlackboardDataConfig.SIMPLE_REQUEST_START);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 发送实时 笔迹
     *
     * @param channelStokesBean
     */
    public void sendRealStokes(ChannelStokesBean channelStokesBean) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_STOKES_REAL_TIME_STOKES);
                // The receiving listener in SimpleBoardIMViewModel parses this type's data as a
                // ChannelStokesBean, so both sides rely on that bean's shape.
                socketMessage.setDataBean(channelStokesBean);
                socketMessage.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                socketMessage.setMessageCreateBDefault();
                StartServiceHelper.getInstance().
                        sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }

    }

    /**
     * 发送 实时 几何路径笔迹
     *
     * @param gs
     */
    public void sendRealGeometryStokes(Gs gs) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                // Same pairing for geometry: the receiver parses the data as Gs and uses only its
                // stroke list.
                socketMessage.setDataBean(gs);
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_STOKES_REAL_TIME_GEOMETRY);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                StartServiceHelper.getInstance().
                        sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }

    }


    /**
     * 发送 所有笔迹
     *
     * @param data
     */
    public void sendAllStokes(String data) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendAllStokes: 发送所有笔迹");
                SocketMessage socketMessage = new SocketMessage();
                // The raw string goes in with setData, and the receiver passes it to
                // restoreTotalStrokes without parsing, so its format is decided entirely by the
                // caller.
                socketMessage.setData(data);
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_STOKES_ALL);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                StartServiceHelper.getInstance().
                        sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }

    }

    /**
     * 发送 清除所有笔迹
     */
    public void sendClearAllStokes() {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendClearAllStokes: 清除所有笔迹");
                SocketMessage socketMessage = new SocketMessage();
                // No payload; the message type alone tells the receiver to clear all strokes.
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_STOKES_CLEAR);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                StartServiceHelper.getInstance().
                        sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }

    }

    /**
     * 把手写笔配置同步给老师端
     *
     * @param config
     */
    public void sendToolConfigToTea(HandWritingToolMoreConfig config) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage msg = new SocketMessage();
                msg.setMessageCreateBDefault();
                // The receiver parses this type with GsonUtil into HandWritingToolMoreConfig, so
                // the config is sent as a bean of that class.
                msg.setDataBean(config);
                msg.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                msg.setMessageType(BlackboardDataConfig.TOOL_MORE_CONFIG_CHANGED);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, ClassRoomConfig.getInstance().getUserId());

            });
        }
    }

    /**
     * 同步黑板手势
     *
     * @param ratioX
     * @param ratioY
     * @param scale
     */
    public void sendGestureInfo(float ratioX, float ratioY, float scale) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The float widens to double, and org.json rejects NaN or infinite numbers by
                    // throwing; the catch only prints, and the message still goes out missing that
                    // key and any after it, so a NaN ratioY sends only ratioX.
                    jsonObject.put("ratioX", ratioX);
                    jsonObject.put("ratioY", ratioY);
                    jsonObject.put("scale", scale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SocketMessage msg = new SocketMessage();
                msg.setMessageCreateBDefault();
                msg.setDataString(jsonObject.toString());
                msg.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                msg.setMessageType(BlackboardDataConfig.ACTION_GESTURE);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, ClassRoomConfig.getInstance().getUserId());

            });
        }

    }

    /**
     * 同步黑板锁状态
     *
     * @param isLock
     */
    public void sendLockStatus(boolean isLock) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isLock", isLock);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SocketMessage msg = new SocketMessage();
                msg.setMessageCreateBDefault();
                msg.setDataString(jsonObject.toString());
                msg.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                // The key "isLock" matches what the LOCK_STATUS case in SimpleBoardIMViewModel
                // reads.
                msg.setMessageType(BlackboardDataConfig.LOCK_STATUS);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, ClassRoomConfig.getInstance().getUserId());

            });
        }
    }

    /**
     * 请求黑板信息
     */
    public void sendGetBlackboardList() {
        // This gate differs from the rest: isClassDoing is not checked, and either a simple-app or
        // an assistant role may send the request.
        if (RoleJudgmentHelper.getInstance().isSimpleApp() || RoleJudgmentHelper.getInstance().isAssistant()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage msg = new SocketMessage();
                msg.setMessageCreateBDefault();
                // In the simple app the big-screen user id is set as sender; an assistant sends
                // its own user id.
                msg.setSenderId(RoleJudgmentHelper.getInstance().isSimpleApp() ?
                        ClassRoomConfig.getInstance().getBigScreenUserId()
                        : ClassRoomConfig.getInstance().getUserId());
                msg.setForward(BlackboardDataConfig.SIMPLE_FORWARD);
                msg.setMessageType(BlackboardDataConfig.SIMPLE_REQUEST_GET_START);
                // Addressed to the teacher id in StudentClassRoomConfig, read when the task runs;
                // the OPEN_BLACKBOARD case records that id before calling this method.
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, StudentClassRoomConfig.getInstance().getSynTeaId());
            });
        }
    }

    /**
     * 发送 单个添加的图片数据
     *
     * @param imageInfoBean
     */
    public void sendAddOrDeleteSingleImage(SingleImageInfoBean imageInfoBean, int forward) {
        // Logged before the gate, so the forward value appears in the log even when nothing is
        // sent.
        Log.d(TAG, "sendAddOrDeleteSingleImage: " + forward);
        // Only isClassDoing is checked here, with no role test, and the caller chooses the forward
        // value instead of SIMPLE_FORWARD.
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendAddOrDeleteSingleImage: 发送单个添加的图片");
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(imageInfoBean);
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_ADD_OR_DELETE_SINGLE_IMAGE);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(forward);
                StartServiceHelper.getInstance().
                        sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getSynTeaId());
            });
        }
    }
}
