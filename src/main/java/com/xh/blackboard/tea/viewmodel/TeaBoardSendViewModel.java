/*
 * Builds socket messages for teacher-side blackboard events and sends them through
 * StartServiceHelper to students, the big screen or a simplified client. One shared instance holds
 * three flags. setInfo, setLock and setSimpleOnline set them, and clearAll clears them. The
 * class-in-progress flag gates every send. The lock flag chooses between broadcasting to everyone
 * and sending only to the big screen. The simplified-client flag also gates the two simple-version
 * sends. Each method checks the class flag on the calling thread and then builds and sends its
 * message in a task on Utils.mostExecutor, so sending happens asynchronously and the lock field is
 * read only when the task runs.
 */
package com.xh.blackboard.tea.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.BlackboardDataUtil;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.tea.bean.ImageInfoListBean;
import com.xh.tea.bean.SingleImageInfoBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 向学生端发送黑板数据的辅助类
 */
public class TeaBoardSendViewModel {
    private static final String TAG = "TeaBlackboardSendHelper";
    /**
     * Copied once from the config when the class loads and paired with TAG in every MLog call.
     */
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * Checked on the calling thread at the start of every send method; while false, a call queues
     * nothing and returns, and clearAll puts it back to false.
     */
    private boolean isClassDoing;//判断是否是上课中状态，只有上课才会发送学生端
    /**
     * Routes stroke, gesture, clear and image messages: true sends to all students, false sends
     * only to the big screen user id from ClassRoomConfig. The board JSON sends ignore this field
     * and use their own isLock parameter.
     */
    private boolean isLock;//判断是否是锁定状态
    /**
     * Gates only sendBlackboardListToSimple and sendToolConfigToSimple, which also need
     * isClassDoing to be true.
     */
    private boolean isSimpleOnline;//是否有简装版连上
    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static TeaBoardSendViewModel instance;

    /**
     * The outer null check skips locking once the instance exists, and the inner check under the
     * class lock stops two racing threads from each creating one.
     */
    public static TeaBoardSendViewModel getInstance() {
        if (instance == null) {
            synchronized (TeaBoardSendViewModel.class) {
                if (instance == null) {
                    instance = new TeaBoardSendViewModel();
                }
            }
        }
        return instance;
    }

    private TeaBoardSendViewModel() {
    }

    /**
     * With all flags false, every send method becomes a no-op until setInfo turns class state back
     * on.
     */
    public void clearAll() {
        isClassDoing = false;
        isLock = false;
        isSimpleOnline = false;
    }

    /**
     * 更新isClassDoing 和 isLock 状态
     */
    public void setInfo(boolean isClassDoing, boolean isLock) {
        this.isClassDoing = isClassDoing;
        this.isLock = isLock;
    }

    /**
     * 设置简装版是否连接上
     */
    public void setSimpleOnline(boolean isSimpleOnline) {
        this.isSimpleOnline = isSimpleOnline;
    }

    /**
     * Tasks already queued but not yet run also see the new value, because they read the field at
     * execution time.
     */
    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }


    /**
     * 发送打开黑板且选中
     *
     * @param blackboardBean 选中的黑板
     * @param isLock         是否处于锁定的状态
     * @param ratioX         x轴的移动比例
     * @param ratioY         y轴的移动比例
     * @param scale          放大的比例
     * @param userIds        发送给哪些学生
     * @param forward        是否转发给大屏
     */
    public void sendOpenBoard(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, String userIds, int forward) {
        // Uses forwardBigScreen false, so the message goes to userIds if given and otherwise to
        // everyone, whatever the lock state; isLock is only written into the JSON body.
        sendBoardJson(blackboardBean, isLock, ratioX, ratioY, scale, userIds, BlackboardDataConfig.OPEN_BLACKBOARD, forward, false);
    }

    /**
     * 发送数据刷新
     */
    public void sendDataRefresh(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, String userIds, int forward) {
        // Routed the same way as sendOpenBoard; only the message type differs.
        sendBoardJson(blackboardBean, isLock, ratioX, ratioY, scale, userIds, BlackboardDataConfig.REFRESH_DATA, forward, false);
    }

    /**
     * 发送选中锁定或非锁定的黑板，非锁定时只发给大屏
     *
     * @param blackboardBean 黑板对象
     * @param isLock         是否处于锁定的状态
     * @param ratioX         x轴的移动比例
     * @param ratioY         y轴的移动比例
     * @param scale          放大的比例
     * @param userIds        发送给哪些学生
     * @param forward        是否转发给大屏
     */
    public void sendChooseBoard(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, String userIds, int forward) {
        // Passes !isLock as forwardBigScreen. Unlocked, the message goes to the big screen alone
        // and userIds is ignored. Locked, it goes to userIds, or to everyone when userIds is
        // empty.
        sendBoardJson(blackboardBean, isLock, ratioX, ratioY, scale, userIds, BlackboardDataConfig.CHOOSE_BOARD, forward, !isLock);
    }

    /**
     * -- 发送的是Json字符串
     */
    private void sendBoardJson(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, String userIds, int messageType, int forward, boolean forwardBigScreen) {
        // Logs the class field isClassDoing next to the isLock parameter; inside this method the
        // parameter shadows the field.
        MLog.d(PARENT_TAG, TAG, "sendBoardJson: blackboardBean: " + blackboardBean + " isLock: " + isLock +
                " ratioX: " + ratioX + " ratioY: " + ratioY + " scale: " + scale + " userIds: " + userIds +
                " isClassDoing: " + isClassDoing);
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                // The JSON body is built inside the task from the bean and parameters, with the
                // view ratios and scale included.
                JSONObject jsonObject = BlackboardDataUtil.genRefreshJson(blackboardBean, isLock, ratioX, ratioY, scale, true);
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setDataString(jsonObject.toString());
                socketMessage.setMessageType(messageType);
                socketMessage.setForward(forward);

                // The big-screen flag takes priority over userIds, and a null or empty userIds
                // (TextUtils.isEmpty treats both the same) falls through to a broadcast to all.
                if (forwardBigScreen) {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                } else if (!TextUtils.isEmpty(userIds)) {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, userIds);
                } else {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                }
            });
        }
    }

    /**
     * 关闭黑板白板
     *
     * @param userIds 发送给哪些学生
     */
    public void sendCloseBoard(String userIds) {
        Log.d(TAG, "sendRealStokes: ");
        // The close message carries only its type, with no data and no forward value. It is routed
        // by userIds alone, never by the lock state.
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setMessageType(BlackboardDataConfig.CLOSE_BLACKBOARD);
                if (!TextUtils.isEmpty(userIds)) {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, userIds);
                } else {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                }
            });
        }
    }


    //-- 实时笔迹（传递单线条Bean）
    public void sendRealStokes(ChannelStokesBean channelStokesBean, int forward) {
        // Passes the stroke bean as-is with setDataBean, so turning it into wire data is left to
        // SocketMessage.
        if (isClassDoing) {
            Utils.mostExecutor.execute(()-> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_STOKES_REAL_TIME_STOKES);
                socketMessage.setDataBean(channelStokesBean);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(forward);

                // The lock field is read here, when the task runs. Locked strokes reach the whole
                // class; unlocked strokes reach only the big screen user id.
                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    //-- 实时几何笔迹
    public void sendRealGeometryStokes(Gs gs, int forward) {
        Log.d(TAG, "sendRealGeometryStokes: forward: " + forward);
        // Follows the same gate, build and route steps as sendRealStokes, with the geometry bean
        // and its own message type.
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(gs);
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_STOKES_REAL_TIME_GEOMETRY);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(forward);
                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    //-- 区域笔迹
    public void sendAreaStokes(AreaStrokes areaStrokes, int forward) {
        // Same pattern for area strokes: the bean is attached whole, and the lock state read at
        // run time picks all students or the big screen.
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(areaStrokes);
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_STOKES_AREA_ACTION);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(forward);

                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    public void sendAllStokes(String strokesJson, int forward) {
        Log.d(TAG, "sendAllStokes: forward: " + forward);
        // Sends the full stroke set as one prepared string.
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendAllStokes: 发送所有笔迹");
                SocketMessage socketMessage = new SocketMessage();
                // The stroke JSON is set with setData rather than setDataString and is passed on
                // without being parsed or checked here.
                socketMessage.setData(strokesJson);
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_STOKES_ALL);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(forward);
                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    //-- 清除所有标注
    public void sendClearAllStokes(int forward) {
        Log.d(TAG, "sendClearAllStokes: forward: " + forward);
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendClearAllStokes: 清除所有笔迹");
                SocketMessage socketMessage = new SocketMessage();
                // The clear message has no payload, so receivers act on the message type alone.
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_STOKES_CLEAR);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(forward);

                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    // -- 发送手势信息 -- 主要是放大 x轴的移动 y轴的移动
    public void sendGestureInfo(float ratioX, float ratioY, float scale, int forward) {
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                // Builds a JSON object with the keys ratioX, ratioY and scale from the float
                // arguments.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ratioX", ratioX);
                    jsonObject.put("ratioY", ratioY);
                    jsonObject.put("scale", scale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(forward);
                socketMessage.setDataString(jsonObject.toString());
                socketMessage.setMessageType(BlackboardDataConfig.ACTION_GESTURE);
                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    //-- 发送锁定状态，userId 为 -1 时发给所有人
    public void sendLockStatus(boolean lock, int userId, int forward) {
        // The lock argument only goes into the payload; this method never changes the isLock
        // field, so routing for other messages needs a separate setLock call.
        Log.d(TAG, "sendLockStatus: forward: " + forward);
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isLock", lock);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setDataString(jsonObject.toString());
                socketMessage.setMessageType(BlackboardDataConfig.LOCK_STATUS);
                socketMessage.setForward(forward);

                // Only -1 means broadcast. Any other value, including 0, is sent to that single
                // user id.
                if (userId != -1) {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, userId);
                } else {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                }
            });
        }
    }

    //-- 向简装版发送数据
    /**
     * 发送简装版使用的黑板数据列表
     *
     * @param userId 接收的用户，为 0 时发给大屏
     */
    public void sendBlackboardListToSimple(int userId, List<BlackboardBean> blackboardBeanList, boolean lock, float ratioX, float ratioY, float scale, int u) {
        MLog.d(PARENT_TAG, TAG, "sendBlackboardListToSimple: ");
        // Needs both a class in progress and a connected simplified client; if either flag is
        // false, the list is not sent.
        if (isClassDoing && isSimpleOnline) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                // The whole list, the lock state, the view ratios and u go to genBlackboardJson as
                // they stand. No forward value is set on this message.
                socketMessage.setDataString(BlackboardDataUtil.genBlackboardJson(blackboardBeanList, lock, ratioX, ratioY, scale, u).toString());
                socketMessage.setMessageType(BlackboardDataConfig.OPEN_BLACKBOARD_TO_SIMPLE);

                // A userId of 0 is replaced by the big screen user id, so 0 goes to the big screen
                // and 57 goes to user 57.
                StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, userId == 0 ? ClassRoomConfig.getInstance().getBigScreenUserId() : userId);
            });
        }
    }

    /**
     * 发送画板工具的配置
     */
    public void sendToolConfigToSimple(HandWritingToolMoreConfig handWritingToolMoreConfig) {
        // Like the list send, this needs both isClassDoing and isSimpleOnline.
        if (isClassDoing && isSimpleOnline) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setDataBean(handWritingToolMoreConfig);
                socketMessage.setMessageType(BlackboardDataConfig.TOOL_MORE_CONFIG_CHANGED);

                // Always goes to the big screen user id, whatever the lock state.
                StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
            });
        }
    }

//-- 传递增加的图片集合
    public void sendAddImageListInfo(ImageInfoListBean imageInfoListBean, int forward) {
        // toString is called on the bean before the class check, so a null imageInfoListBean
        // throws here even when no class is running.
        Log.d(TAG, "sendAddImageListInfo: " + forward + imageInfoListBean.toString());
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendAddImageListInfo: 发送添加的图片集合");
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(imageInfoListBean);
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_ADD_TOTAL_IMAGE);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(forward);

                // Uses the same lock-based routing as the stroke messages, with the lock field
                // read at run time.
                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    //-- 发送单个添加或删除的图片
    public void sendAddOrDeleteSingleImage(SingleImageInfoBean singleImageInfoBean, int forward) {
        Log.d(TAG, "sendAddOrDeleteSingleImage: " + forward);
        // The single bean stands for either an add or a delete. This code does not tell them
        // apart; both go out under one message type.
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendAddOrDeleteSingleImage: 发送单个添加的图片");
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(singleImageInfoBean);
                socketMessage.setMessageType(BlackboardDataConfig.BOARD_ADD_OR_DELETE_SINGLE_IMAGE);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(forward);

                // Locked sends to all students; unlocked sends only to the big screen user id.
                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }
}
