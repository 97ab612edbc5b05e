/*
 * Builds quick-choice payloads and delivers them as local socket messages instead of sending them
 * over the network. Each method fills a QuickChoiceInfo, wraps it in a SocketMessage and passes it
 * to MessageHandleForDefaultHelper.doHandleMsg. The types used are 90001 (open), 90002 (close) and
 * 90010 (recovery). These are the same types that StuQuickChoiceIMManager's default-helper
 * listener dispatches to receivedOpen, receivedClose and Action.recover. The methods are static
 * and stateless.
 */
package com.xh.quickchoice.stu.manager;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.log.HLog;
import com.xh.quickchoice.common.bean.QuickChoiceInfo;
import com.xh.quickchoice.common.bean.RecoveryBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class QuickChoiceStuSendHelper {

    /**
     * 一人一课发送本地消息 开启
     */
    public static void sendStartToStuSelf(String quickChoiceId, String taskId, int totalTopicNum) {
        // Opens a session for the student's own client. The session starts at topic 1 and its
        // start time is stamped now, in epoch milliseconds. The desk id map is set to null because
        // the payload is meant for this one client only.
        QuickChoiceInfo quickChoiceInfo = new QuickChoiceInfo();
        quickChoiceInfo.setTaskId(taskId);
        quickChoiceInfo.setQuickChoiceId(quickChoiceId);
        quickChoiceInfo.setQuickIdMapForDesk(null);
        quickChoiceInfo.setTotalTopicNum(totalTopicNum);
        quickChoiceInfo.setStartNum(1);
        quickChoiceInfo.setTaskId(taskId);
        quickChoiceInfo.setStartTime(System.currentTimeMillis());
        // 组装socket数据
        SocketMessage message = new SocketMessage();
        message.setDataBean(quickChoiceInfo);
        message.setMessageType(90001);
        message.setMessageCreateBDefault();
        MessageHandleForDefaultHelper.getInstance().doHandleMsg(message);
    }

    /**
     * 一人一课发送本地消息 关闭
     */
    public static void sendCloseToStuSelf(String quickChoiceId) {
        // Only the id and a timestamp are set. The listener's receivedClose checks only that the
        // data parses, and never reads its fields.
        QuickChoiceInfo quickChoiceInfo = new QuickChoiceInfo();
        quickChoiceInfo.setQuickChoiceId(quickChoiceId);
        quickChoiceInfo.setQuickIdMapForDesk(null);
        quickChoiceInfo.setStartTime(System.currentTimeMillis());
        // 组装socket数据
        SocketMessage message = new SocketMessage();
        message.setDataBean(quickChoiceInfo);
        message.setMessageType(90002);
        message.setMessageCreateBDefault();
        MessageHandleForDefaultHelper.getInstance().doHandleMsg(message);
    }

    /**
     * 断线重连 请求一人一课恢复快选
     */
    public static final void sendRecovery(String taskId, String quickChoiceId, int totalTopicNum,
                                                 int headState) {
        // 断线恢复
        RecoveryBean recoveryBean = new RecoveryBean();
        // The recovered session is rebuilt as already started: numbering restarts at 1, the start
        // time is now, and the caller's headState is kept.
        QuickChoiceInfo info = new QuickChoiceInfo();
        info.setTaskId(taskId);
        info.setQuickChoiceId(quickChoiceId);
        info.setQuickIdMapForDesk(null);
        info.setTotalTopicNum(totalTopicNum);
        info.setStartNum(1);
        info.setStartTime(System.currentTimeMillis());
        info.setHeadState(headState);
        info.setStatus(2);
        HLog.d("wwz", "一人一课 恢复快选： quickChoiceInfo： " + info.toString());

        // The info is nested inside a RecoveryBean because the 90010 handler parses the data as a
        // RecoveryBean, not as a bare QuickChoiceInfo.
        recoveryBean.setQuickChoiceInfo(info);

        // 组装socket数据
        SocketMessage message = new SocketMessage();
        message.setDataBean(recoveryBean);
        message.setMessageType(90010);
        message.setMessageCreateBDefault();
        MessageHandleForDefaultHelper.getInstance().doHandleMsg(message);
    }
}
