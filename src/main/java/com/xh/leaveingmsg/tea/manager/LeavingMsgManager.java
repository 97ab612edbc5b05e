/*
 * Teacher-side controller for leaving messages. It tracks whether the message list is open,
 * switches between the full list layout and the pop-up prompt handled by LeavingMsgPopManager, and
 * exchanges socket messages with students. init() registers the context-message and list-result
 * listeners in every app type. Outside the YunKeTang app, init also registers the sync-status,
 * mark-result and socket handlers. showLeavingMsg and the two close methods update isShow and
 * currentStatus, then call doQuickStatus, which notifies the single OnLeavingMsgListener and
 * toggles the pop-up. List data goes out through requestLeavingMsg to TeaLeavingMsgModel and
 * returns in onGetLeavingMsgListListener, gated on isShow.
 */
package com.xh.leaveingmsg.tea.manager;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leaveingmsg.bean.LeavingMsgStatusBean;
import com.xh.leaveingmsg.tea.model.TeaLeavingMsgModel;
import com.xh.leaveingmsg.tea.ui.view.LeavingMsgListLayout;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;

public class LeavingMsgManager {

    /**
     * These are the values passed to OnLeavingMsgListener.onStatusChange. Within this class, only
     * STATUS_SHOW and STATUS_CLOSE are ever assigned.
     */
    public final static int STATUS_SHOW = 1;//显示
    public final static int STATUS_CLOSE = 2;//隐藏
    public final static int STATUS_UN_ENABLED = 3;//禁用

    private static final String TAG = "LeavingMsgManager";
    private static LeavingMsgManager instance;
    private int currentStatus = STATUS_CLOSE;
    private OnLeavingMsgListener mOnLeavingMsgListener;
    private LeavingMsgPopManager mLeavingMsgPopManager;
    /**
     * Gates the asynchronous callbacks. While it is false, mark and list results are dropped, and
     * a list failure only resets the layout's loading state.
     */
    private boolean isShow = false;
    /**
     * 留言列表界面
     **/
    private LeavingMsgListLayout mLeavingMsgListLayout;
    /**
     * Reset to false by init(String) and clear(), and set by forbiddenOrAllowLeaveWord. Every
     * status reply sent to a recovering student copies this value.
     */
    private boolean mIsForbidden;

    public static LeavingMsgManager getInstance() {
        if (instance == null) {
            synchronized (LeavingMsgManager.class) {
                if (instance == null) {
                    instance = new LeavingMsgManager();
                }
            }
        }
        return instance;
    }

    private LeavingMsgManager() {
    }

    /**
     * Reached only through init() outside the YunKeTang app. An existing pop manager is reused,
     * but it is re-initialised and its count is set again.
     */
    private void init(String title) {
        mIsForbidden = false;
        if (mLeavingMsgPopManager == null) {
            mLeavingMsgPopManager = new LeavingMsgPopManager();
        }
        mLeavingMsgPopManager.init();
        mLeavingMsgPopManager.setLeavingMsgCount();
        OnSyncStatusHelper.getInstance().addSyncStatusListener(onSyncStatusListener);
        TeaLeavingMsgModel.getInstance().addMarkedListener(mOnMarkedLeavingMsgListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * Does nothing before init(String) has run, and nothing after clearAll has nulled the pop
     * manager.
     */
    public void resetCount() {
        if (mLeavingMsgPopManager != null) {
            mLeavingMsgPopManager.resetCount();
        }
    }

    public void init() {
        HLog.d(TAG, "留言 init");
        // Registered in every app type, so recovery replies below are sent and the list shown by
        // showLeavingMsg is filled even when init("") is skipped.
        ContextMessage.addMessageListener(mMessageListener);
        TeaLeavingMsgModel.getInstance().setOnGetLeavingMsgListListener(onGetLeavingMsgListListener);
        // In the YunKeTang app the pop manager is never created. Type 1251 student messages are
        // then not handled here, and mark results do not reach this manager.
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            init("");
        }
    }

    /**
     * Called for every ContextMessage action. Only recovery actions produce a reply.
     */
    private ContextMessage.IMessageListener mMessageListener = (action, data) -> {
        if (KeepSyncManager.isRecoverAction(action)) {
            // 向恢复连接的学生发送教师端当前留言状态
            String stuId = KeepSyncManager.getRecoverActionUserIds(data);
            HLog.d(TAG, " action=" + action + "stuId:" + stuId);
            // An empty user-id string means no reply is sent.
            if (!TextUtils.isEmpty(stuId)) {
                // Sends the current forbidden flag as message type 1250, addressed only to the
                // recovered students.
                sendLeavingInfoToStu("123", "", stuId);
            }
        } else if ("syn_start_task_id".equals(action)) {
        }
    };

    /**
     * 请求留言列表
     */
    public void requestLeavingMsg(boolean update) {
        // The request is skipped before showLeavingMsg and after any close, because both leave the
        // layout null.
        if (mLeavingMsgListLayout == null) {//隐藏留言情况防止数据请求
            return;
        }
        TeaLeavingMsgModel.getInstance().requestLeavingMsgInfo(update);
    }

    /**
     * 打开留言列表
     */
    public void showLeavingMsg() {
        HLog.d(TAG, "开启留言列表功能");
        isShow = true;
        if (mLeavingMsgListLayout == null) {
            mLeavingMsgListLayout = new LeavingMsgListLayout();
        }
        // The layout is reused if it exists, and both callbacks are attached again on every show.
        mLeavingMsgListLayout.addOnItemClickListener(mOnItemClickListener);
        mLeavingMsgListLayout.addOnRefreshListener(mOnRefreshListener);
        mLeavingMsgListLayout.show();

        // The status is set before doQuickStatus so that it reports STATUS_SHOW and hides the
        // pop-up. The request comes last, once the layout exists, so the null guard in
        // requestLeavingMsg passes.
        currentStatus = STATUS_SHOW;
        LeavingMsgListenerHelper.getInstance().doSyncLeavingMsgStatus(true);
        doQuickStatus();
        requestLeavingMsg(true);//获取留言列表
    }

    /**
     * 关闭留言 恢复到原状态
     */
    public void closeLeavingMsg() {
        isShow = false;
        currentStatus = STATUS_CLOSE;
        if (mLeavingMsgListLayout != null) {
            // Passes null to the same setters showLeavingMsg used, detaching this manager's
            // callbacks before the layout is dropped.
            mLeavingMsgListLayout.addOnItemClickListener(null);
            mLeavingMsgListLayout.addOnRefreshListener(null);
            mLeavingMsgListLayout.hide();
            mLeavingMsgListLayout = null;
        }
        // Unlike forceCloseLeavingMsg, this broadcasts the closed state to
        // LeavingMsgListenerHelper listeners.
        LeavingMsgListenerHelper.getInstance().doSyncLeavingMsgStatus(false);
        doQuickStatus();
    }

    /**
     * 强制关闭留言，不同步留言状态
     */
    public void forceCloseLeavingMsg() {
        // Resets the same state as closeLeavingMsg but leaves the layout callbacks attached and
        // skips the helper broadcast. doQuickStatus still runs, so the pop-up comes back.
        isShow = false;
        currentStatus = STATUS_CLOSE;
        if (mLeavingMsgListLayout != null) {
            mLeavingMsgListLayout.hide();
            mLeavingMsgListLayout = null;
        }
        doQuickStatus();
    }

    /**
     * 留言列表项数据点击回调
     */
    private LeavingMsgListLayout.OnItemClickListener mOnItemClickListener = (position, bean) ->
            TeaLeavingMsgModel.getInstance().markedLeavingMsg(position, bean, bean.getMarkedStatus() == 1 ? 0 : 1, 0);

    /**
     * 留言列表刷新数据回调
     */
    private LeavingMsgListLayout.OnRefreshListener mOnRefreshListener = this::requestLeavingMsg;

    /**
     * 留言标记回调
     */
    private TeaLeavingMsgModel.OnMarkedLeavingMsgListener mOnMarkedLeavingMsgListener = new TeaLeavingMsgModel.OnMarkedLeavingMsgListener() {
        // The position the click handler passed to the model comes back here to update that row.
        // The result is ignored while the list is closed.
        @Override
        public void onSuccess(int position, LeavingMsgBean bean, int status) {
            String msgContent = bean.getMsgContent();
            if (!isShow) {
                return;
            }
            HLog.d(TAG, "LeavingMsgManager" + "状态: " + status + " 留言： " + msgContent + " position: " + position);
            if (mLeavingMsgListLayout != null) {
                mLeavingMsgListLayout.setItemStatus(status, position);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            // The failure toast appears only while the list is open.
            if (!isShow) {
                return;
            }
            HLog.d(TAG, "设置留言状态失败code: " + code + " msg: " + msg);
            ToastUtils.showShort("设置留言状态失败code: " + code + " msg: " + msg);
        }
    };

    /**
     * 获取留言列表回调
     */
    private TeaLeavingMsgModel.OnGetLeavingMsgListListener onGetLeavingMsgListListener = new TeaLeavingMsgModel.OnGetLeavingMsgListListener() {
        // A refresh replaces the list; otherwise the page is appended and load-more is marked
        // done. A page with fewer than 10 items is treated as the last: 7 items calls
        // setLast(true), while exactly 10 leaves loading more possible. A null list throws at the
        // size check, and the catch below swallows it.
        @Override
        public void onSuccess(boolean isRefresh, List<LeavingMsgBean> dataBean) {
            if (!isShow) {
                return;
            }
            if (mLeavingMsgListLayout != null) {
                mLeavingMsgListLayout.setRefreshing(false);
                try {
                    if (isRefresh) {//刷新
                        mLeavingMsgListLayout.setNewData(dataBean);
                    } else {//加载
                        mLeavingMsgListLayout.addData(dataBean);
                        mLeavingMsgListLayout.loadMoreComplete();
                    }

                    if (dataBean.size() < 10) {
                        mLeavingMsgListLayout.setLast(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int code, String msg, boolean isRefresh) {
            // The refreshing and load-more states are reset before the isShow check, so they are
            // reset even after a force-close has hidden the list.
            if (mLeavingMsgListLayout != null) {
                mLeavingMsgListLayout.setRefreshing(false);
                mLeavingMsgListLayout.loadMoreFiled();
            }
            if (!isShow) {
                return;
            }
            HLog.d(TAG, "获取留言列表失败code: " + code + " msg: " + msg);
            ToastUtils.showShort("获取留言列表失败code: " + code + " msg: " + msg);
        }
    };

    /**
     * 通知当前留言状态并切换弹出提示
     */
    private void doQuickStatus() {
        // There is only one such listener; setOnLeavingMsgListener replaces it.
        if (mOnLeavingMsgListener != null) {
            mOnLeavingMsgListener.onStatusChange(currentStatus);
        }

        doLeavingMsgStatus();
    }

    /**
     * Packs both tip strings and the current forbidden flag into a LeavingMsgStatusBean. It is
     * sent as type 1250 to the students named in stuIds.
     */
    private void sendLeavingInfoToStu(String tip1, String tip2, String stuIds) {
        SocketMessage message = new SocketMessage();
        message.setDataBean(new LeavingMsgStatusBean(tip1, tip2, mIsForbidden));
        message.setMessageType(1250);
        message.setMessageCreateBDefault();
        HLog.d(TAG, "sendLeavingInfoToStu 发送的消息：" + message);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, stuIds);
    }

    /**
     * The flag is stored before sending, so later recovery replies carry the same value. This
     * broadcast goes to all students as type 1252.
     */
    public void forbiddenOrAllowLeaveWord(boolean isForbidden) {
        mIsForbidden = isForbidden;
        LeavingMsgStatusBean bean = new LeavingMsgStatusBean("", "", isForbidden);
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        message.setMessageType(1252);
        message.setMessageCreateBDefault();
        HLog.d(TAG, "forbiddenOrAllowLeaveWord 发送禁言情况:：" + message);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * 根据留言列表是否显示切换弹出提示
     */
    private void doLeavingMsgStatus() {
        // An open list disables the pop prompt and removes its views. A closed list enables the
        // prompt and shows it. Without a pop manager, the status is only logged.
        Log.d("LeavingMsgManager", "留言状态: " + isShow);
        if (isShow) {
            if (mLeavingMsgPopManager != null) {
                mLeavingMsgPopManager.setPopLeavingMsgLayoutStatus(false);
                mLeavingMsgPopManager.removeAllViews();
            }
        } else {
            if (mLeavingMsgPopManager != null) {
                mLeavingMsgPopManager.setPopLeavingMsgLayoutStatus(true);
                mLeavingMsgPopManager.showView();
            }
        }
    }

    public interface OnLeavingMsgListener {
        void onStatusChange(int status);
    }


    /**
     * Replaces any previous listener; passing null stops the notifications.
     */
    public void setOnLeavingMsgListener(OnLeavingMsgListener mOnLeavingMsgListener) {
        this.mOnLeavingMsgListener = mOnLeavingMsgListener;
    }

    /**
     * 重置禁言并关闭留言
     */
    public void clear() {
        // Runs closeLeavingMsg, which notifies listeners and broadcasts the closed state, then
        // clears the pop manager. The forbidden flag is reset first.
        mIsForbidden = false;//禁言
        closeLeavingMsg();
        if (mLeavingMsgPopManager != null) {
            mLeavingMsgPopManager.clear();
        }
    }

    /**
     * Unregisters what both init methods registered, except the list-result listener. It does not
     * close the list. Afterwards the pop manager is null, so resetCount and the pop-up toggling do
     * nothing until init(String) runs again.
     */
    public void clearAll() {
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        mOnLeavingMsgListener = null;
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(onSyncStatusListener);
        ContextMessage.removeMessageListener(mMessageListener);
        TeaLeavingMsgModel.getInstance().removeMarkedListener(mOnMarkedLeavingMsgListener);
        LeavingMsgListenerHelper.getInstance().doLeavingMsgCount(0);
        if (mLeavingMsgPopManager != null) {
            mLeavingMsgPopManager.clearAll();
        }
        mLeavingMsgPopManager = null;
    }

    private OnSyncStatusHelper.OnSyncStatusListener onSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            // Losing sync resets the forbidden flag and closes the list through clear().
            if (!isSync) {
                // 断开同步后清除留言状态
                clear();
            }
        }
    };
    /**
     * Returns true only for type 1251, claiming that message; every other type returns false. The
     * handling is posted to the main thread, which reads the pop manager when the task runs, so a
     * clearAll in between turns it into a no-op.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            final String data = socketMessage.getData();
            switch (socketMessage.getType()) {
                case 1251:
                    // 学生发送留言消息
                    ViewHandler.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mLeavingMsgPopManager != null) {
                                mLeavingMsgPopManager.handleStuLeavingMsg(data, isShow);
                            }
                        }
                    });
                    return true;
            }
            return false;
        }
    };
}
