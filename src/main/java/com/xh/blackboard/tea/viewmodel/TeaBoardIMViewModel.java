/*
 * Receives blackboard control messages on one forward channel and applies them to the teacher's
 * board. After init() registers both listeners, mSimpleMessageHandlerListener accepts only
 * messages whose forward equals SIMPLE_FORWARD, switches on the message type, parses the JSON
 * payload and calls a received* method. Several of those first echo the data back out through
 * TeaBoardSendViewModel with the same forward value, then queue the matching change on
 * TeaBoardViewModel.INSTANCE through Utils.sHandler. mMessageListener separately reacts to a
 * task-sync broadcast by reopening or closing the board for the listed users, and clearAll()
 * unregisters both listeners.
 */
package com.xh.blackboard.tea.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.BlackboardDataUtil;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.tea.BlackboardTeaManager;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.tea.bean.ImageInfoListBean;
import com.xh.tea.bean.SingleImageInfoBean;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br> ClassName:   TeaBoardIMViewModel
 * <br> Description: 黑板IM数据处理
 */
public class TeaBoardIMViewModel {

    private static final String TAG = "TeaBoardIMViewModel";

    /**
     * Lazily created singleton; volatile makes the double-checked locking in getInstance publish a
     * fully constructed object to other threads.
     */
    private static volatile TeaBoardIMViewModel instance;

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static TeaBoardIMViewModel getInstance() {
        if (instance == null) {
            synchronized (TeaBoardIMViewModel.class) {
                if (instance == null) {
                    instance = new TeaBoardIMViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * 全局调试的标记
     */
    private static String PARENT_TAG = BlackboardTeaManager.PARENT_TAG;

    private TeaBoardIMViewModel() {

    }

    /**
     * Until this runs no message reaches the handlers below; clearAll() removes these same two
     * listener objects, as the fields are not reassigned anywhere in this class.
     */
    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mSimpleMessageHandlerListener);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mSimpleMessageHandlerListener);
    }

    /**
     * 收到删除黑板通知
     *
     * @param deleteBoardId
     */
    private void receivedDeleteBoard(String deleteBoardId) {
        MLog.d(PARENT_TAG, TAG, "receivedDeleteBoard: deleteBoardId: " + deleteBoardId);
        // The lookup and the deletion both run inside the posted task, so the board list is read
        // when the task runs, not when the message arrives; notifyData follows in the same task,
        // after the list has changed.
        Utils.sHandler.post(() -> {
            TeaBoardViewModel.INSTANCE.deleteBlackboard(BlackboardDataUtil.getBlackboardBean(
                    deleteBoardId, TeaBoardViewModel.INSTANCE.getBlackboardBeanList()));
            TeaBoardViewModel.INSTANCE.notifyData();
        });
    }

    /**
     * 收到新增黑板通知
     */
    private void receivedAddNewBoard() {
        MLog.d(PARENT_TAG, TAG, "receivedAddNewBoard: ");
        Utils.sHandler.post(() -> {
            BlackboardBean blackboardBean = TeaBoardViewModel.INSTANCE.createBlackboard();
            // createBlackboard can return null, in which case no board is chosen and notifyData is
            // skipped.
            if (blackboardBean != null) {
                TeaBoardViewModel.INSTANCE.receivedChooseBoard(blackboardBean);
                TeaBoardViewModel.INSTANCE.notifyData();
            }
        });
    }

    /**
     * 收到请求开始上课的请求
     */
    private void receivedRequestStart() {
        MLog.d(PARENT_TAG, TAG, "receivedRequestStart: ");
        // Every remote start request calls start with an empty string.
        Utils.sHandler.post(() -> BlackboardTeaManager.getInstance().start(""));
    }

    /**
     * 收到切换黑板消息
     *
     * @param boardId
     */
    private void receivedChooseBoard(String boardId) {
        MLog.d(PARENT_TAG, TAG, "receivedChooseBoard: ");
        // A null or empty id is only logged, and no board switch is queued.
        if (!TextUtils.isEmpty(boardId)) {
            Utils.sHandler.post(() -> {
                TeaBoardViewModel.INSTANCE.receivedChooseBoard(BlackboardDataUtil.getBlackboardBean(
                        boardId, TeaBoardViewModel.INSTANCE.getBlackboardBeanList()));
                TeaBoardViewModel.INSTANCE.notifyData();
            });
        } else {
            MLog.d(PARENT_TAG, TAG, "receivedRefreshBoard: 切换黑板信息异常，boardId为null");
        }
    }

    /**
     * 收到实时笔迹
     *
     * @param realTimeStokes
     */
    private void receivedRealTimeStokes(String realTimeStokes) {
        MLog.d(PARENT_TAG, TAG, "receivedRealTimeStokes: ");
        if (!TextUtils.isEmpty(realTimeStokes)) {
            // When GsonUtil.fromJson yields null the message is dropped: nothing is forwarded and
            // nothing is drawn.
            ChannelStokesBean channelStokesBean = GsonUtil.fromJson(ChannelStokesBean.class, realTimeStokes);
            if (channelStokesBean == null) {
                return;
            }
            // Forwarding happens on the calling thread before the drawing is queued, so the echo
            // does not wait for the handler.
            TeaBoardSendViewModel.getInstance().sendRealStokes(channelStokesBean, BlackboardDataConfig.SIMPLE_FORWARD);
            // Only getMas() of the parsed bean reaches the board, while the whole bean was
            // forwarded above.
            Utils.sHandler.post(() -> TeaBoardViewModel.INSTANCE.restoreRealTimeStrokes(
                    channelStokesBean.getMas()));
        }
    }

    /**
     * 收到实时几何体
     *
     * @param realTimeGeometry
     */
    private void receivedRealTimeGeometry(String realTimeGeometry) {
        MLog.d(PARENT_TAG, TAG, "receivedRealTimeGeometry: data: " + realTimeGeometry);
        if (!TextUtils.isEmpty(realTimeGeometry)) {
            Gs realTimeGeometryBean = GsonUtil.fromJson(Gs.class, realTimeGeometry);
            if (realTimeGeometryBean == null) {
                return;
            }
            TeaBoardSendViewModel.getInstance().sendRealGeometryStokes(realTimeGeometryBean, BlackboardDataConfig.SIMPLE_FORWARD);
            // Likewise only the sto part of the geometry is drawn locally, while the full bean is
            // forwarded.
            Utils.sHandler.post(() -> TeaBoardViewModel.INSTANCE.restoreGeometryStrokes(
                    realTimeGeometryBean.getSto()));
        }
    }

    /**
     * 接收全量笔迹
     *
     * @param allStokes
     */
    private void receivedAllStokes(String allStokes) {
        if (!TextUtils.isEmpty(allStokes)) {
            // The raw JSON string is forwarded and restored without being parsed here; an empty
            // string does neither.
            TeaBoardSendViewModel.getInstance().sendAllStokes(allStokes, BlackboardDataConfig.SIMPLE_FORWARD);
            Utils.sHandler.post(() -> TeaBoardViewModel.INSTANCE.restoreTotalStrokes(allStokes));
        }
    }

    /**
     * 收到清空整个板书
     */
    private void receivedStokesClear() {
        MLog.d(PARENT_TAG, TAG, "receivedStokesClear: ");
        // No payload is read, so any data sent with this type has no effect on the clear.
        TeaBoardSendViewModel.getInstance().sendClearAllStokes(BlackboardDataConfig.SIMPLE_FORWARD);
        Utils.sHandler.post(() -> TeaBoardViewModel.INSTANCE.clearStokes());
    }

    /**
     * 收到手势信息
     */
    private void receivedGestureInfo(float ratioX, float ratioY, float scale) {
        MLog.d(PARENT_TAG, TAG, "receivedGestureInfo: ");
        TeaBoardSendViewModel.getInstance().sendGestureInfo(ratioX, ratioY, scale, BlackboardDataConfig.SIMPLE_FORWARD);
        Utils.sHandler.post(() -> TeaBoardViewModel.INSTANCE.restoreGestureInfo(ratioX, ratioY, scale));
    }

    /**
     * 收到刷新专用信息
     *
     * @param blackboardBean 整张黑板的信息
     * @param isLocked       是否锁屏
     * @param ratioX         手势
     * @param ratioY
     * @param scale
     */
    private void receivedRefreshBoard(BlackboardBean blackboardBean, boolean isLocked, float ratioX, float ratioY, float scale) {
        MLog.d(PARENT_TAG, TAG, "receivedRefreshBoard: ");
        // The bean forwarded here already carries the strokeStr and classroomId set by the
        // listener before this call.
        TeaBoardSendViewModel.getInstance().sendDataRefresh(blackboardBean, isLocked, ratioX, ratioY, scale, null,
                BlackboardDataConfig.SIMPLE_FORWARD);
        // Strokes, gesture and lock are restored inside one posted task, so no other task queued
        // on that handler runs between them.
        Utils.sHandler.post(() -> {
            TeaBoardViewModel.INSTANCE.restoreTotalStrokes(blackboardBean.getStrokeStr());
            TeaBoardViewModel.INSTANCE.restoreGestureInfo(ratioX, ratioY, scale);
            TeaBoardViewModel.INSTANCE.restoreLock(isLocked);
        });
    }

    /**
     * 收到锁屏的状态
     *
     * @param isLock
     */
    private void receivedLockStatus(boolean isLock) {
        MLog.d(PARENT_TAG, TAG, "receivedLockStatus: isLock: " + isLock);
        TeaBoardSendViewModel.getInstance().sendLockStatus(isLock, -1, BlackboardDataConfig.SIMPLE_FORWARD);
        Utils.sHandler.post(() -> TeaBoardViewModel.INSTANCE.restoreLock(isLock));
    }

    /**
     * 收到画笔工具配置
     *
     * @param toolConfig
     */
    private void receivedToolConfig(HandWritingToolMoreConfig toolConfig) {
        // A null config, as produced when parsing fails, is still posted to restoreToolConfig.
        Utils.sHandler.post(() -> TeaBoardViewModel.INSTANCE.restoreToolConfig(toolConfig));
    }

    /**
     * 收到新增图片
     *
     * @param imageInfoList
     */
    private void receivedAddImage(String imageInfoList) {
        // Unlike the stroke handlers, a null or unparsable list is not dropped: null is passed on
        // to restoreAddImage, and nothing is forwarded.
        ImageInfoListBean imageInfoListBean = GsonUtil.fromJson(ImageInfoListBean.class, imageInfoList);
        Utils.sHandler.post(() -> TeaBoardViewModel.INSTANCE.restoreAddImage(
                imageInfoListBean == null ? null : imageInfoListBean.getImageInfoList()));
    }

    /**
     * 收到新增或删除单张图片
     *
     * @param imageInfoBean
     */
    private void receivedAddOrDeleteSingleImage(String imageInfoBean) {
        // A null parse result is passed unchanged to TeaBoardViewModel, which must cope with it.
        SingleImageInfoBean singleImageInfoBean = GsonUtil.fromJson(SingleImageInfoBean.class, imageInfoBean);
        Utils.sHandler.post(() -> TeaBoardViewModel.INSTANCE.receivedAddOrDeleteSingleImage(
                singleImageInfoBean));
    }

    /**
     * 处理通道112上的黑板消息，已处理时返回true
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mSimpleMessageHandlerListener = message -> {
        // isHandle stays false only for types not listed below; every listed case sets it to true
        // even when its payload is empty or fails to parse, so such a message still counts as
        // handled.
        boolean isHandle = false;
        String dataJson = message.getData();
        int forward = message.getForward();
        // Messages with any other forward value return false at once and are left unhandled here.
        if (forward != BlackboardDataConfig.SIMPLE_FORWARD) {
            return false;
        }
        switch (message.getType()) {
            case BlackboardDataConfig.SIMPLE_REQUEST_GET_START:
                isHandle = true;
                // A start query marks the simple side online, has TeaBoardViewModel check the
                // board upload for the sender, and rebroadcasts locally under the key
                // simple_request_get_start with an empty payload.
                TeaBoardSendViewModel.getInstance().setSimpleOnline(true);
                TeaBoardViewModel.INSTANCE.checkUploadSendBoardList(message.getSenderId());
                ContextMessage.sendMsg("simple_request_get_start", "");
                break;
            case BlackboardDataConfig.SIMPLE_REQUEST_START:
                receivedRequestStart();
                isHandle = true;
                break;
            case BlackboardDataConfig.SIMPLE_REQUEST_NEW_BOARD:
                receivedAddNewBoard();
                isHandle = true;
                break;
            case BlackboardDataConfig.SIMPLE_REQUEST_DELETE_BOARD:
                // A JSONException skips only the deletion; the case still reports the message as
                // handled.
                try {
                    JSONObject dataObj = new JSONObject(dataJson);
                    String deleteBoardId = JSONUtil.getString(dataObj, "deleteBoardId");
                    receivedDeleteBoard(deleteBoardId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isHandle = true;
                break;
            case BlackboardDataConfig.SIMPLE_REQUEST_CHOOSE_BOARD:
                MLog.d(PARENT_TAG, TAG, "mSimpleMessageHandlerListener: 选择黑板");
                // An empty payload skips parsing, so no board switch happens.
                if (!TextUtils.isEmpty(dataJson)) {
                    try {
                        JSONObject dataObj = new JSONObject(dataJson);
                        MLog.d(PARENT_TAG, TAG, "mSimpleMessageHandlerListener: 选择黑板 dataJson: " + dataObj);
                        String boardId = JSONUtil.getString(dataObj, "id");
                        receivedChooseBoard(boardId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isHandle = true;
                break;
            case BlackboardDataConfig.BOARD_STOKES_REAL_TIME_STOKES:
                receivedRealTimeStokes(dataJson);
                isHandle = true;
                break;
            case BlackboardDataConfig.BOARD_STOKES_REAL_TIME_GEOMETRY:
                receivedRealTimeGeometry(dataJson);
                isHandle = true;
                break;
            case BlackboardDataConfig.BOARD_STOKES_ALL:
                receivedAllStokes(dataJson);
                isHandle = true;
                break;
            case BlackboardDataConfig.BOARD_STOKES_CLEAR:
                receivedStokesClear();
                isHandle = true;
                break;
            case BlackboardDataConfig.ACTION_GESTURE:
                if (message.getForward() == BlackboardDataConfig.SIMPLE_FORWARD) {
                    try {
                        JSONObject dataObj = new JSONObject(dataJson);
                        float ratioX = JSONUtil.getFloat(dataObj, "ratioX");
                        float ratioY = JSONUtil.getFloat(dataObj, "ratioY");
                        float scale = JSONUtil.getFloat(dataObj, "scale");
                        receivedGestureInfo(ratioX, ratioY, scale);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isHandle = true;
                break;
            case BlackboardDataConfig.REFRESH_DATA:
                if (!TextUtils.isEmpty(dataJson)) {
                    try {
                        JSONObject dataObj = new JSONObject(dataJson);
                        String boardId = JSONUtil.getString(dataObj, "id");
                        // The refresh applies only to a board already in the local list; when
                        // getBlackboardBean finds none, nothing is restored or forwarded.
                        BlackboardBean blackboardBean = BlackboardDataUtil.getBlackboardBean(boardId, TeaBoardViewModel.INSTANCE.getBlackboardBeanList());
                        if (blackboardBean != null) {
                            // The local board's classroomId is written into the incoming object
                            // before being read back, so any classroomId carried by the message is
                            // replaced and the bean keeps its own value.
                            dataObj.put("classroomId", blackboardBean.getClassroomId());
                            blackboardBean.setClassroomId(JSONUtil.getString(dataObj, "classroomId"));
                            // The incoming strokeStr replaces the stored one right away, on the
                            // listener's thread, before the queued task in receivedRefreshBoard
                            // reads it back.
                            String strokeStr = JSONUtil.getString(dataObj, "strokeStr");
                            blackboardBean.setStrokeStr(strokeStr);
                            boolean isLock = JSONUtil.getBoolean(dataObj, "isLock");
                            float ratioX = JSONUtil.getFloat(dataObj, "ratioX");
                            float ratioY = JSONUtil.getFloat(dataObj, "ratioY");
                            float scale = JSONUtil.getFloat(dataObj, "scale");
                            MLog.d(PARENT_TAG, TAG, "mSimpleMessageHandlerListener: 刷新整体数据 blackboardBean: " + blackboardBean);
                            receivedRefreshBoard(blackboardBean, isLock, ratioX, ratioY, scale);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isHandle = true;
                break;
            case BlackboardDataConfig.LOCK_STATUS:
                if (!TextUtils.isEmpty(dataJson)) {
                    try {
                        JSONObject dataObj = new JSONObject(dataJson);
                        boolean isLock = JSONUtil.getBoolean(dataObj, "isLock");
                        receivedLockStatus(isLock);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isHandle = true;
                break;
            case BlackboardDataConfig.TOOL_MORE_CONFIG_CHANGED:
                if (!TextUtils.isEmpty(dataJson)) {
                    // Parsing is done here rather than in receivedToolConfig; whatever it returns,
                    // null included, is handed on.
                    HandWritingToolMoreConfig toolConfig = GsonUtil.fromJson(HandWritingToolMoreConfig.class, dataJson);
                    receivedToolConfig(toolConfig);
                }
                isHandle = true;
                break;
            case BlackboardDataConfig.BOARD_ADD_TOTAL_IMAGE:
                receivedAddImage(dataJson);
                isHandle = true;
                break;
            case BlackboardDataConfig.BOARD_ADD_OR_DELETE_SINGLE_IMAGE:
                receivedAddOrDeleteSingleImage(dataJson);
                isHandle = true;
                break;
            default:
                break;
        }
        // Only handled types are logged, keeping declined or unknown traffic out of the log.
        if (isHandle) {
            MLog.d(PARENT_TAG, TAG, "mSimpleMessageHandlerListener: type: " + message.getType());
        }
        return isHandle;
    };

    private ContextMessage.IMessageListener mMessageListener = (key, object) -> {
        // Only the task-sync recovery key is acted on; every other key is ignored.
        if (TextUtils.equals(key, "action_socket_stu_get_sync_task_action")) {
            Log.d(TAG, "mMessageListener: object：" + object);
            String userIds = null;
            // userIds stays null when the object is not a ClassRoomTaskSyncRecovery, and that null
            // is then passed to the send calls below.
            if (object instanceof ClassRoomTaskSyncRecovery) {
                ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = (ClassRoomTaskSyncRecovery) object;
                userIds = classRoomTaskSyncRecovery.getUserIds();
            }
            // When BlackboardTeaManager reports status 2, the current board is checked and
            // reopened for the listed users; any other status sends a close message to them.
            if (BlackboardTeaManager.getInstance().getStatus() == 2) {
                // 收到任务数据恢复的数据，发送黑板的消息
                BlackboardBean curBlackboardBean = TeaBoardViewModel.INSTANCE.getCurBlackboardBean();
                // With no current board nothing is sent at all, even though the status is 2.
                if (curBlackboardBean!=null) {
                    TeaBoardViewModel.INSTANCE.checkNewBlackboard(curBlackboardBean);
                    TeaBoardViewModel.INSTANCE.sendOpenBlackboard(userIds);
                }
            } else {
                // 收到任务数据恢复的数据，发送关闭黑板的消息
                TeaBoardSendViewModel.getInstance().sendCloseBoard(userIds);
            }
        }
    };
}
