/*
 * Receives quick-choice socket messages on the student side and routes them onward. init stores a
 * StuQuickChoiceManager and an Action, then registers one listener on the default (local/teacher)
 * helper and one on the server helper. clearAll drops the manager and unregisters both listeners.
 * Both listeners ignore every message while the big screen is online, unless this is the simple
 * app. Handled payloads take one of two paths: they are parsed and posted to Utils.sHandler to
 * drive the manager or the Action, or they are broadcast through ContextMessage.sendMsg under an
 * action string.
 */
package com.xh.quickchoice.stu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.quickchoice.common.QuickChoiceConfig;
import com.xh.quickchoice.common.ResultConvert;
import com.xh.quickchoice.common.bean.FormalServiceChoiceInfo;
import com.xh.quickchoice.common.bean.QuickChoiceChannel;
import com.xh.quickchoice.common.bean.QuickChoiceCloseBean;
import com.xh.quickchoice.common.bean.QuickChoiceInfo;
import com.xh.quickchoice.common.bean.RecoveryBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

/**
 * 快速提交答案
 */

public class StuQuickChoiceIMManager {

    private static final String TAG = "StuQuickChoiceIMManager";
    private static volatile StuQuickChoiceIMManager instance;
    /**
     * Set by init and nulled by clearAll. Every posted lambda re-checks it, because clearAll can
     * run between the post and the run.
     */
    private StuQuickChoiceManager stuQuickChoiceManager;
    /**
     * Used only for 90010 recovery messages. It is read when the posted task runs, not when the
     * message arrives.
     */
    private Action action;

    /**
     * Double-checked locking. The volatile field ensures a thread that sees a non-null instance
     * also sees it fully constructed. The method is package-private, so it can only be reached
     * from this package.
     */
    static StuQuickChoiceIMManager getInstance() {
        if (instance == null) {
            synchronized (StuQuickChoiceIMManager.class) {
                if (instance == null) {
                    instance = new StuQuickChoiceIMManager();
                }
            }
        }
        return instance;
    }

    private StuQuickChoiceIMManager() {
    }

    /**
     * The targets are assigned before the listeners are registered, so a message that arrives
     * right after registration already finds the manager and action.
     */
    public void init(StuQuickChoiceManager stuQuickChoiceManager, Action action) {
        HLog.d(TAG, "init: ");
        this.stuQuickChoiceManager = stuQuickChoiceManager;
        this.action = action;
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(onServerMessageHandlerListener);
    }

    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            // Returning false reports the message as not handled, so nothing below runs and the
            // manager receives nothing while the big screen owns the session.
            if (BigScreenOnLineStatusHelper.getInstance().isOnLine() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {  // 大屏在线,小屏屏蔽消息
                HLog.d(TAG, "大屏在线,小屏屏蔽消息");
                return false;
            }
            String data = socketMessage.getData();
            boolean isHandler = false;
            switch (socketMessage.getType()) {
                case 90001:
                    isHandler = true;
                    receivedOpen(data);
                    break;
                case 90002:
                    isHandler = true;
                    receivedClose(data);
                    break;
                case 90003:
                    isHandler = true;
                    updateTopicInfo(data);
                    break;
                // Types 90005 to 90007 are forwarded unparsed as raw strings. Their receivers do
                // the parsing.
                case 90005:
                    isHandler = true;
                    ContextMessage.sendMsg("ACTION_ADD_SUBJECT", data);
                    break;
                case 90006:
                    isHandler = true;
                    ContextMessage.sendMsg("ACTION_REMOVE_SUBJECT", data);
                    break;
                case 90007:
                    isHandler = true;
                    LogUtils.e("cb", "老师设置了正确答案是：" + data);
                    ContextMessage.sendMsg("ACTION_TEA_SET_ANSWER", data);
                    break;

                case 90008:
                    isHandler = true;
                    // 暂停上传本地消息
                    HLog.d(TAG, data);
                    // A parse that yields null skips the broadcast, but the message still counts
                    // as handled.
                    QuickChoiceChannel.TempStopInfo stop = GsonUtil.fromJson(QuickChoiceChannel.TempStopInfo.class, data);
                    if (stop != null) {
                        ContextMessage.sendMsg("action_temp_stop", stop);
                    }
                    break;
                case 90009:
                    isHandler = true;
                    // 取消暂停上传 本地消息
                    ContextMessage.sendMsg("action_cancel_stop", Integer.valueOf(data));
                    break;
                case 90010:
                    isHandler = true;
                    // 断线恢复
                    RecoveryBean recoveryBean = GsonUtil.fromJson(RecoveryBean.class, data);
                    if (recoveryBean != null) {
                        // The action is called on the handler's thread rather than the socket
                        // thread.
                        Utils.sHandler.post(() -> {
                            if (action != null) {
                                action.recover(recoveryBean);
                            }
                        });
                    }
                    break;
            }
            // Only types that set isHandler are logged.
            if (isHandler) {
                HLog.d(TAG, "mMessageHandlerListener: socketMessage.getType(): " + socketMessage.getType() + " data: " + socketMessage.getData());
            }
            return isHandler;
        }
    };

    /**
     * 学生提交答案的监听
     */
    MessageHandleForServerHelper.OnMessageHandlerListener onServerMessageHandlerListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            if (BigScreenOnLineStatusHelper.getInstance().isOnLine() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {  // 大屏在线,小屏屏蔽消息
                HLog.d(TAG, "大屏在线,小屏屏蔽消息");
                return false;
            }
            String data = socketMessage.getData();
            boolean isHandler = false;
            switch (socketMessage.getType()) {
                case 140001:
                    HLog.d(TAG, " 收到学生提交快选 ");
                    ContextMessage.sendMsg("ACTION_SUBMIT_ANSWER", socketMessage.getData());
                    break;
                case 140002:
                    isHandler = true;
                    showStuCurrentDate(data);
                    break;
                case 140003:
                    HLog.d(TAG, " 老师设置分数 ");
                    ContextMessage.sendMsg("ACTION_STU_RANK_INFO", socketMessage.getData());
                    break;
                case 140004:
                    LogUtils.e("cb","服务端推送了："+socketMessage.getData());
                    // 一班一课学生推送数据
                    FormalServiceChoiceInfo choiceInfo = GsonUtil.fromJson(FormalServiceChoiceInfo.class, socketMessage.getData());
                    if (choiceInfo != null) {
                        ContextMessage.sendMsg("formal_service_action", choiceInfo);
                    } else {
                        HLog.e(TAG, "一班一课学生推送数据为空");
                    }
                    break;
            }
            return isHandler;
        }
    };

    /**
     * 接收到老师开启快选
     */
    private void receivedOpen(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        QuickChoiceInfo quickChoiceInfo = GsonUtil.fromJson(QuickChoiceInfo.class, data);
        HLog.d(TAG, "开启: quickChoiceInfo: " + quickChoiceInfo);
        if (quickChoiceInfo == null) {
            return;
        }
        // Back-dates the start by the time already elapsed on the sender's side. For example, with
        // now = 100000 and consumeTime = 30000, startTime becomes 70000, so the local timer shows
        // 30 s already gone.
        quickChoiceInfo.setStartTime(System.currentTimeMillis() - quickChoiceInfo.getConsumeTime());
        Utils.sHandler.post(() -> {
            if (stuQuickChoiceManager != null) {
                // The false argument is passed through to restoreStatus unchanged.
                stuQuickChoiceManager.restoreStatus(quickChoiceInfo, false);
            }
        });
    }

    /**
     * 接收到老师关闭快选
     */
    private void receivedClose(String data) {
        HLog.d(TAG, "接收到老师关闭快选: " + data);
        if (stuQuickChoiceManager == null) {
            return;
        }

        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The parse only confirms that the payload is valid JSON for QuickChoiceInfo. The closing
        // call does not use any of its fields.
        QuickChoiceInfo quickChoiceInfo = GsonUtil.fromJson(QuickChoiceInfo.class, data);
        if (quickChoiceInfo == null) {
            return;
        }
        Utils.sHandler.post(() -> {
            if (stuQuickChoiceManager != null) {
                // Passes true to closeQuickHandWrite on the handler thread.
                stuQuickChoiceManager.closeQuickHandWrite(true);
            }
        });
    }

    /**
     * 接收到老师更新题目数量
     */
    private void updateTopicInfo(String data) {
        HLog.d(TAG, "接收到老师更新题目数量: " + data);
        if (stuQuickChoiceManager == null) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The whole parsed info is handed to updateTopicNum, which decides what to take from it.
        QuickChoiceInfo quickChoiceInfo = GsonUtil.fromJson(QuickChoiceInfo.class, data);
        if (quickChoiceInfo == null) {
            return;
        }
        Utils.sHandler.post(() -> {
            if (stuQuickChoiceManager != null) {
                stuQuickChoiceManager.updateTopicNum(quickChoiceInfo);
            }
        });
    }

    /**
     * 学生端展示关闭快选之后的推送统计
     */
    private void showStuCurrentDate(String data) {
        HLog.d(TAG, "学生端展示关闭快选之后的推送统计: " + data);
        // When BFY_CLIENT is set, the statistics are skipped before anything is parsed.
        if (QuickChoiceConfig.BFY_CLIENT) {
            HLog.d("cb","关闭统计不显示");
            return;
        }
        if (stuQuickChoiceManager == null) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        List<QuickChoiceCloseBean> dataList = null;
        try {
            // A parse failure is caught and leaves dataList null, which the emptiness check below
            // treats the same as an empty list.
            dataList = new Gson().fromJson(data, new TypeToken<List<QuickChoiceCloseBean>>() {
            }.getType());
        } catch (Exception e) {
            HLog.v(TAG, "数据gson解析失败");
        }
        if (Utils.isListEmpty(dataList)) {
            HLog.v(TAG, "数据为空");
            return;
        }

        QuickChoiceCloseBean stuBean = null;
        // Picks the first entry whose desktop id matches this client's current classroom desk.
        // TextUtils.equals treats two nulls as equal, so a null local id matches the first entry
        // with a null id.
        String desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        for (QuickChoiceCloseBean bean : dataList) {
            if (TextUtils.equals(bean.getDesktopId(), desktopId)) {
                stuBean = bean;
                break;
            }
        }
        if (stuBean == null) {
            return;
        }
        // A final copy is needed because the lambda below captures it, and stuBean is reassigned.
        QuickChoiceCloseBean finalStuBean = stuBean;
        // If ResultConvert produces no items, nothing is shown and the total is not set either.
        List items = ResultConvert.getMultiItemEntities(finalStuBean);
        if (!Utils.isListEmpty(items)) {
            Utils.sHandler.post(() -> {
                if (stuQuickChoiceManager != null) {
                    stuQuickChoiceManager.showStatisticsAfterClose(items);
                    stuQuickChoiceManager.setStatisticsTotalNum(finalStuBean.getTotalQuestionNum());
                }
            });
        }
    }

    /**
     * Nulling the manager makes already-posted lambdas skip their work. The action reference is
     * left as it is.
     */
    public void clearAll() {
        HLog.d(TAG, "clearAll: ");
        stuQuickChoiceManager = null;
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(onServerMessageHandlerListener);
    }


    /**
     * Implemented by the owner of this manager. recover receives the RecoveryBean parsed from a
     * 90010 message and runs on Utils.sHandler. Because the method is package-private, any
     * subclass must live in this package.
     */
    public abstract static class Action {
        abstract void recover(RecoveryBean recoveryBean);
    }
}
