/*
 * Receives teacher messages for the student blackboard and turns each known type into a call on
 * StuBoardViewModel or BlackboardStuManager. init registers the listener with
 * MessageHandleForDefaultHelper and clearAll removes it, so the two are meant to be paired around
 * a session. Bodies are parsed as JSON or with Gson on the thread that delivers the message. The
 * resulting work is then posted to Utils.sHandler, so state changes run on that handler's thread.
 * JSON parse errors are printed and the message is dropped.
 */
package com.xh.blackboard.stu.viewmodel;

import android.text.TextUtils;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.BlackboardDataUtil;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.BlackboardStuManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.tea.bean.ImageInfoListBean;
import com.xh.tea.bean.SingleImageInfoBean;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StuBoardIMViewModel {
    private static final String TAG = "StuBoardIMViewModel";
    /**
     * Declared volatile so that the double-checked getInstance never gives another thread a partly
     * built instance.
     */
    private static volatile StuBoardIMViewModel instance;


    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    public static StuBoardIMViewModel getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (StuBoardIMViewModel.class) {
                if (instance == null) {
                    instance = new StuBoardIMViewModel();
                }
            }
        }
        return instance;
    }

    public void init() {
        //教师端系列消息监听
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mTeaMessageHandlerListener);
    }

    private StuBoardIMViewModel() {

    }

    public void clearAll() {
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mTeaMessageHandlerListener);
    }

    //消息监听
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mTeaMessageHandlerListener = messages -> {
        // b reports whether the type was handled here. Only unknown types reach default and return
        // false, and only handled types are logged.
        boolean b = true;
        String body = messages.getData();
        switch (messages.getType()) {
            case BlackboardDataConfig.CHOOSE_BOARD://选择黑板，随后按刷新数据处理
                MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: 选择黑板");
            case BlackboardDataConfig.REFRESH_DATA://刷新黑板数据
                // Both board selection and refresh parse a single board from the body; an empty
                // body does nothing.
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        BlackboardStuBean blackboardBean = BlackboardDataUtil.parseStuBoardJson(jsonObject);
                        MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: 刷新整体数据 blackboardBean: " + blackboardBean);
                        receivedRefreshBoard(blackboardBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case BlackboardDataConfig.OPEN_BLACKBOARD://开启黑板
                // Opening starts the parsed board through BlackboardStuManager; an empty body is
                // ignored.
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        BlackboardStuBean blackboardBean = BlackboardDataUtil.parseStuBoardJson(jsonObject);
                        receivedStart(blackboardBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case BlackboardDataConfig.CLOSE_BLACKBOARD://关闭黑板
                // Closing needs no body; it is posted so that the manager closes on the handler's
                // thread.
                Utils.sHandler.post(() -> {
                    MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: 关闭黑板");
                    BlackboardStuManager.getInstance().close();
                });
                break;
            case BlackboardDataConfig.ACTION_GESTURE://黑板手势
                // ratioX, ratioY and scale are read as floats and passed on unchanged; a malformed
                // body is printed and no gesture is applied.
                try {
                    JSONObject json = new JSONObject(body);
                    float ratioX = JSONUtil.getFloat(json, "ratioX");
                    float ratioY = JSONUtil.getFloat(json, "ratioY");
                    float scale = JSONUtil.getFloat(json, "scale");
                    receivedGestureInfo(ratioX, ratioY, scale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case BlackboardDataConfig.BOARD_STOKES_ALL://学生画笔 笔迹信息
                //接收鹰眼画画笔迹；全局的
                receivedAllStokes(body);
                break;
            case BlackboardDataConfig.BOARD_STOKES_CLEAR://清空手写图片
                receivedStokesClear();
                break;
            case BlackboardDataConfig.LOCK_STATUS://锁定手写
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject json = new JSONObject(body);
                        boolean isLock = JSONUtil.getBoolean(json, "isLock");
                        receivedLockStatus(isLock);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case BlackboardDataConfig.BOARD_STOKES_REAL_TIME_STOKES://实时全局异步画笔笔迹数据
                receivedRealTimeStokes(body);
                break;
            case BlackboardDataConfig.BOARD_STOKES_REAL_TIME_GEOMETRY://实时全局异步几何图形数据
                receivedRealTimeGeometry(body);
                break;
            case BlackboardDataConfig.BOARD_STOKES_AREA_ACTION://单个学生画笔
                //接收鹰眼画画笔迹；单个的
                receivedAreaStrokes(body);
                break;
            case BlackboardDataConfig.BOARD_ADD_TOTAL_IMAGE:
                //黑板手写添加照片
                receivedAddImage(body);
                break;
            case BlackboardDataConfig.BOARD_ADD_OR_DELETE_SINGLE_IMAGE:
                //黑板当前页的图片
                receivedAddOrDeleteSingleImage(body);
                break;
            default:
                b = false;
                break;
        }

        if (b) {
            MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: type: " + messages.getType());
        }
        return b;
    };

    private void receivedAddImage(String body) {
        // If GsonUtil yields null for this body, restoreAddImage still runs and receives a null
        // list.
        ImageInfoListBean imageListBean = GsonUtil.fromJson(ImageInfoListBean.class, body);
        Utils.sHandler.post(() -> {
            StuBoardViewModel.getInstance().restoreAddImage(imageListBean == null ? null : imageListBean.getImageInfoList());
        });

    }

    private void receivedAddOrDeleteSingleImage(String body) {
        // The parsed bean is posted as it is, without a null check here.
        SingleImageInfoBean singleImageInfoBean = GsonUtil.fromJson(SingleImageInfoBean.class, body);
        Utils.sHandler.post(() -> {
            StuBoardViewModel.getInstance().receivedAddOrDeleteSingleImage(singleImageInfoBean);
        });
    }

    //开启黑板
    private void receivedStart(BlackboardStuBean blackboardStuBean) {
        Utils.sHandler.post(() -> {
            BlackboardStuManager.getInstance().startBlackboard(blackboardStuBean);
        });
    }

    //删除黑板
    private void receivedDeleteBoard(String objectPath) {
        Utils.sHandler.post(() -> {
            StuBoardViewModel.getInstance().receivedDeleteBoard(objectPath);
        });
    }

    //刷新数据
    private void receivedRefreshBoard(BlackboardStuBean blackboardBean) {
        // A refresh carries one board, so it is wrapped in a one-element list and also passed as
        // the board to select.
        if (blackboardBean != null) {
            Utils.sHandler.post(() -> {
                List<BlackboardStuBean> blackboardStuBeanList = new ArrayList<>();
                blackboardStuBeanList.add(blackboardBean);
                StuBoardViewModel.getInstance().receivedRefreshData(blackboardStuBeanList, blackboardBean);
            });
        } else {
            MLog.d(PARENT_TAG, TAG, "receivedRefreshBoard: 刷洗数据异常，数据为null");
        }
    }

    //接收实时全局画笔笔迹
    private void receivedRealTimeStokes(String body) {
        // Empty or unparseable bodies are dropped before posting, so the manager only receives
        // parsed stroke data.
        if (TextUtils.isEmpty(body)) return;
        ChannelStokesBean channelStokesBean = GsonUtil.fromJson(ChannelStokesBean.class, body);
        if (channelStokesBean == null) return;
        Utils.sHandler.post(() -> BlackboardStuManager.getInstance().restoreRealTimeStrokes(channelStokesBean.getMas()));
    }

    //接收实时全局几何图形
    private void receivedRealTimeGeometry(String body) {
        // As with strokes, an empty or unparseable geometry body posts nothing.
        if (TextUtils.isEmpty(body)) return;
        Gs gs = GsonUtil.fromJson(Gs.class, body);
        if (gs == null) return;
        Utils.sHandler.post(() -> BlackboardStuManager.getInstance().restoreGeometryStrokes(gs.getSto()));
    }

    //接收区域笔迹
    private void receivedAreaStrokes(String body) {
        // Area strokes follow the same rule: nothing is posted unless the body parses.
        if (TextUtils.isEmpty(body)) return;
        AreaStrokes areaStrokes = GsonUtil.fromJson(AreaStrokes.class, body);
        if (areaStrokes == null) return;
        Utils.sHandler.post(() -> BlackboardStuManager.getInstance().restoreAreaStrokes(areaStrokes));
    }

    //接收全局笔迹（可单人可全局）
    private void receivedAllStokes(String body) {
        // The raw body is passed on unparsed and is parsed inside StuBoardViewModel on the
        // handler's thread.
        Utils.sHandler.post(() -> StuBoardViewModel.getInstance().receivedAllStrokes(body));
    }

    //清空画笔笔迹
    private void receivedStokesClear() {
        Utils.sHandler.post(() -> BlackboardStuManager.getInstance().clearStokes());
    }

    //手势信息
    private void receivedGestureInfo(float ratioX, float ratioY, float magnifier) {
        // The value called magnifier here is the scale read from the gesture message.
        Utils.sHandler.post(() -> StuBoardViewModel.getInstance().restoreGestureInfo(ratioX, ratioY, magnifier));
    }

    //锁定状态
    private void receivedLockStatus(boolean isLock) {
        Utils.sHandler.post(() -> StuBoardViewModel.getInstance().receivedLockStatus(isLock));
    }

}
