/*
 * Receives board socket messages through a listener registered on MessageHandleForDefaultHelper,
 * decodes each payload by message type, and hands the result to BlackboardSimpleManager or
 * SimpleBoardViewModel by posting to Utils.sHandler. init attaches the listener and clearAll
 * removes the same instance, so messages reach it only between those two calls. Opening a board
 * also stores the teacher id in StudentClassRoomConfig and asks SimpleBoardSendViewModel for the
 * board list, which that class addresses to the stored id. The listener returns whether it
 * consumed the message, and logs the type only when it did.
 */
package com.xh.blackboard.simple.viewmodel;

import android.text.TextUtils;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.BlackboardDataUtil;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.simple.BlackboardSimpleManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.tea.bean.ImageInfoListBean;
import com.xh.tea.bean.SingleImageInfoBean;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleBoardIMViewModel {
    private static final String TAG = "SimpleBoardIMViewModel";
    private static volatile SimpleBoardIMViewModel instance = null;
    /**
     * Copied from BlackboardSimpleManager when the class loads and passed as the first argument to
     * each MLog call here.
     */
    private static String PARENT_TAG = BlackboardSimpleManager.PARENT_TAG;

    /**
     * Double-checked locking: the unlocked check skips the lock once the object exists, the second
     * check inside the lock stops two racing threads from each building one, and the volatile
     * field makes the finished object visible to other threads.
     */
    public static SimpleBoardIMViewModel getInstance() {
        if (instance == null) {
            synchronized (SimpleBoardIMViewModel.class) {
                if (instance == null) {
                    instance = new SimpleBoardIMViewModel();
                }
            }
        }
        return instance;
    }

    private SimpleBoardIMViewModel() {
    }

    /**
     * Pair each call with clearAll, which removes this same listener instance from the shared
     * helper.
     */
    public void init() {
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mSimpleMessageHandlerListener);
    }

    public void clearAll() {
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mSimpleMessageHandlerListener);
    }

    /**
     * Payloads are decoded on the thread that delivers the message; only the resulting view
     * updates are posted to Utils.sHandler. The return value is whatever isHandle holds after the
     * switch, or false from the early exit.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mSimpleMessageHandlerListener = (message) -> {
        boolean isHandle = false;
        String data = message.getData();
        int forward = message.getForward();
        // As coded, a message marked SIMPLE_FORWARD is dropped with false unless this client is
        // the assistant; any other forward value reaches the switch regardless of role.
        if (forward == BlackboardDataConfig.SIMPLE_FORWARD && !RoleJudgmentHelper.getInstance().isAssistant()) { //接收到的一定是来自教师端转发的学生端消息， 且当前身份一定要是助教，否则不处理
            return false;
        }
        switch (message.getType()) {

            case BlackboardDataConfig.OPEN_BLACKBOARD:
                //记录老师id
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // A parse failure is only printed, so the previously stored teacher id
                        // stays in place and the board still opens below.
                        JSONObject jsonObject = new JSONObject(data);
                        int userId = JSONUtil.getInt(jsonObject, "userId");
                        // Must be stored before sendGetBlackboardList runs, because that method's
                        // executor task reads getSynTeaId as its target.
                        StudentClassRoomConfig.getInstance().setSynTeaId(userId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // realStartBoard is posted to Utils.sHandler while the list request is queued on
                // the executor right away, so the request goes out without waiting for the board
                // to start.
                Utils.sHandler.post(() ->    BlackboardSimpleManager.getInstance().realStartBoard());
                SimpleBoardSendViewModel.getInstance().sendGetBlackboardList();
                isHandle = true;
                break;
            case BlackboardDataConfig.CLOSE_BLACKBOARD:
                Utils.sHandler.post(() -> {
                    MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: 关闭黑板");
                    BlackboardSimpleManager.getInstance().close();

                });
                isHandle = true;

                break;
            case BlackboardDataConfig.CHOOSE_BOARD:
                MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: 选择黑板");
                // Only an assistant acts on the choice; the "imgJson" string is treated as an
                // image-list JSON and parsed exactly like a BOARD_ADD_TOTAL_IMAGE payload.
                if (RoleJudgmentHelper.getInstance().isAssistant()) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String id = JSONUtil.getString(jsonObject, "imgJson");
                        receivedAddImage(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case BlackboardDataConfig.REFRESH_DATA:
                isHandle = true;
                SimpleBoardSendViewModel.getInstance().sendGetBlackboardList();
                break;

            case BlackboardDataConfig.OPEN_BLACKBOARD_TO_SIMPLE:
                isHandle = true;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // All six values come from one JSON object, with parseBlackboardJson
                        // reading the board list and the rest read as flat keys; a JSONException
                        // thrown while reading skips the whole refresh, not just one field.
                        receivedDataList(BlackboardDataUtil.parseBlackboardJson(jsonObject),
                                JSONUtil.getBoolean(jsonObject, "isLock"),
                                JSONUtil.getFloat(jsonObject, "ratioX"),
                                JSONUtil.getFloat(jsonObject, "ratioY"),
                                JSONUtil.getFloat(jsonObject, "scale"),
                                JSONUtil.getInt(jsonObject, "chooseIndex"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;




            case BlackboardDataConfig.BOARD_STOKES_REAL_TIME_STOKES:
                isHandle = true;
                receivedRealTimeStokes(data);
                break;
            case BlackboardDataConfig.BOARD_STOKES_REAL_TIME_GEOMETRY:
                isHandle = true;
                receivedRealTimeGeometry(data);
                break;
            case BlackboardDataConfig.BOARD_STOKES_CLEAR:
                isHandle = true;
                receivedStokesClear();
                break;
            case BlackboardDataConfig.BOARD_STOKES_ALL:
                isHandle = true;
                receivedAllStokes(data);
                break;
            case BlackboardDataConfig.ACTION_GESTURE:
                isHandle = true;
                // Declared at switch scope, so the LOCK_STATUS case below assigns and reuses this
                // same variable.
                JSONObject jsonObject;
                // Gesture data is applied only when forward is DEFAULT_FORWARD; with any other
                // forward value the message is still reported as handled but nothing changes.
                if (message.getForward() == BlackboardDataConfig.DEFAULT_FORWARD) {
                    try {
                        jsonObject = new JSONObject(data);
                        receivedGestureInfo(JSONUtil.getFloat(jsonObject, "ratioX"), JSONUtil.getFloat(jsonObject, "ratioY"),
                                JSONUtil.getFloat(jsonObject, "scale"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;



            case BlackboardDataConfig.LOCK_STATUS:
                MLog.d(PARENT_TAG, TAG, "同步锁状态变化了。。。");
                isHandle = true;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        jsonObject = new JSONObject(data);
                        receivedLockStatus(JSONUtil.getBoolean(jsonObject, "isLock"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case BlackboardDataConfig.TOOL_MORE_CONFIG_CHANGED:
                if (!TextUtils.isEmpty(data)) {
                    // Whatever GsonUtil returns for the payload is posted on to restoreToolConfig
                    // unchanged.
                    HandWritingToolMoreConfig config = GsonUtil.fromJson(HandWritingToolMoreConfig.class, data);
                    receivedToolConfig(config);
                }
                isHandle = true;
                break;
            case BlackboardDataConfig.BOARD_ADD_TOTAL_IMAGE:
                receivedAddImage(data);
                isHandle = true;
                break;
            case BlackboardDataConfig.BOARD_ADD_OR_DELETE_SINGLE_IMAGE:
                receivedAddOrDeleteSingleImage(data);
                isHandle = true;
                break;

            default:
                break;
        }
        if (isHandle) {
            MLog.d(PARENT_TAG, TAG, "mSimpleMessageHandlerListener: type: " + message.getType());
        }
        return isHandle;
    };

    /**
     * 收到单个图片信息
     */
    private void receivedAddOrDeleteSingleImage(String data) {
        // The bean is parsed here on the calling thread and captured by the posted lambda, so only
        // the SimpleBoardViewModel update runs on the handler.
        SingleImageInfoBean bean = GsonUtil.fromJson(SingleImageInfoBean.class, data);
        Utils.sHandler.post(() -> SimpleBoardViewModel.getInstance().receivedAddOrDeleteSingleImage(bean));
    }

    /**
     * 收到图片列表
     */
    private void receivedAddImage(String data) {
        HLog.d(TAG, "phoenix receivedAddImage: ");
        ImageInfoListBean listBean = GsonUtil.fromJson(ImageInfoListBean.class, data);
        // A null parse result is not dropped; restoreAddImage is still posted and receives a null
        // list.
        Utils.sHandler.post(() -> SimpleBoardViewModel.getInstance().restoreAddImage(listBean == null ? null : listBean.getImageInfoList()));
    }

    /**
     * 刷新当前黑板列表
     */
    private void receivedDataList(List<BlackboardBean> blackboardBeanList, boolean isLock,
                                  float ratioX, float ratioY, float scale, int chooseIndex) {
        MLog.d(PARENT_TAG, TAG, "receivedStart: blackboardBeanList: " + blackboardBeanList + " isLock: " + isLock + " ratioX: " + ratioX
                + " ratioY: " + ratioY + " scale: " + scale
                + " chooseIndex: " + chooseIndex);
        HLog.d("gesturelog", "收到13020 开启 恢复: x="+ratioX + " y="+ ratioY + " zoom=" + scale);
        // One posted runnable applies the list with its chosen index, then position and zoom, then
        // the lock, so no other runnable posted to the same handler can run between these three
        // updates.
        Utils.sHandler.post(() -> {
            SimpleBoardViewModel.getInstance().receiverBlackboardList(blackboardBeanList, chooseIndex);
            SimpleBoardViewModel.getInstance().restoreGestureInfo(ratioX, ratioY, scale);//恢复缩放比例
            SimpleBoardViewModel.getInstance().restoreLock(isLock);
        });
    }

    /**
     * 收到 实时笔迹
     */
    private void receivedRealTimeStokes(String data) {
        // Empty data or a null parse result returns without posting anything;
        // receivedRealTimeGeometry below follows the same rule.
        if (!TextUtils.isEmpty(data)) {
            ChannelStokesBean stokesBean = GsonUtil.fromJson(ChannelStokesBean.class, data);
            if (stokesBean == null) {
                return;
            }
            Utils.sHandler.post(() -> SimpleBoardViewModel.getInstance().restoreRealTimeStrokes(stokesBean.getMas()));
        }
    }

    /**
     * 收到 实时几何笔迹
     */
    private void receivedRealTimeGeometry(String data) {
        if (!TextUtils.isEmpty(data)) {
            Gs gs = GsonUtil.fromJson(Gs.class, data);
            if (gs == null) {
                return;
            }
            // Only the stroke list from getSto is passed to the view model.
            Utils.sHandler.post(() -> SimpleBoardViewModel.getInstance().restoreGeometryStrokes(gs.getSto()));
        }
    }


    /**
     * 收到 清除所有笔迹
     */
    private void receivedStokesClear() {
        Utils.sHandler.post(() -> SimpleBoardViewModel.getInstance().clearStokes());
    }

    /**
     * 收到 全量笔迹
     */
    private void receivedAllStokes(String data) {
        // The full-strokes payload is not parsed or checked here; the raw string, empty or not,
        // goes to restoreTotalStrokes as received.
        Utils.sHandler.post(() -> SimpleBoardViewModel.getInstance().restoreTotalStrokes(data));
    }

    /**
     * 收到 位置 缩放的数据
     *
     * @param ratioX
     * @param ratioY
     * @param scale
     */
    private void receivedGestureInfo(float ratioX, float ratioY, float scale) {
        HLog.d("gesturelog", "收到13003 过程中去恢复: x="+ratioX + " y="+ ratioY + " zoom=" + scale);
        // Unlike receivedDataList, this restores only position and zoom, leaving the board list
        // and the lock as they are.
        Utils.sHandler.post(() -> SimpleBoardViewModel.getInstance().restoreGestureInfo(ratioX, ratioY, scale));
    }


    /**
     * 恢复 黑板的锁
     *
     * @param isLocked
     */
    private void receivedLockStatus(boolean isLocked) {
        // The flag comes from the "isLock" key of a LOCK_STATUS payload and is applied on the
        // handler's thread.
        Utils.sHandler.post(() -> SimpleBoardViewModel.getInstance().restoreLock(isLocked));
    }

    private void receivedToolConfig(HandWritingToolMoreConfig toolMoreConfig) {
        // Posted like the other updates, so restoreToolConfig runs on Utils.sHandler's thread
        // rather than the one that delivered the message.
        Utils.sHandler.post(() -> SimpleBoardViewModel.getInstance().restoreToolConfig(toolMoreConfig));
    }
}
