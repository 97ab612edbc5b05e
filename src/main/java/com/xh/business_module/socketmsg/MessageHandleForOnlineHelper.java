/*
 * Turns online-class socket messages into `ContextMessage` broadcasts. Each type code maps to one
 * action string; the data is forwarded as-is or after a JSON parse through `GsonUtil`. The handler
 * keeps no state beyond its log tag, so each call stands alone. Two cases return early when their
 * parse yields null.
 */
package com.xh.business_module.socketmsg;

import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;

/**
 * 功能描述: socket代理 线上思维模块 - 上课
 */
public class MessageHandleForOnlineHelper implements SocketMsgDoHandAction {

    private final String TAG = "MessageHandleForOnlineHelper";

    @Override
    public void doHandleMsg(Object tMsg) {

        // The caller must pass a `SocketMessage`; anything else throws `ClassCastException` before
        // logging.
        SocketMessage mSocketMessage = (SocketMessage) tMsg;
        // Logs the raw data of every message, including types that no case handles.
        LLog.d("wwww", "数据为: " + mSocketMessage.getData());
        int type = mSocketMessage.getType();
        switch (type) {
            //老师开启禁言
            case ISocketCode.CODE_TEA_SILENT:
                HLog.d("xhhyj", "老师开启禁言 ");
                // Both silence actions carry an empty string; receivers act on the action alone.
                ContextMessage.sendMsg("code_tea_silent", "");
                break;
            //老师关闭禁言
            case ISocketCode.CODE_TEA_SILENT_OFF:
                HLog.d("xhhyj", "老师关闭禁言 ");
                ContextMessage.sendMsg("code_tea_silent_off", "");
                break;
            //接收老师签到开始指令
            case ISocketCode.CODE_SYN_START_SIGN:
                SynchronousSignBean synchronousSignBean = GsonUtil.fromJson(SynchronousSignBean.class, mSocketMessage.getData());
                // A failed parse shows a short toast and returns, so no sign-start broadcast is
                // sent.
                if (synchronousSignBean == null) {
                    ToastUtils.showShort("数据错误，无法签到！");
                    return;
                }
                ContextMessage.sendMsg("code_syn_start_sign", synchronousSignBean);
                break;

            //结束签到任务
            case ISocketCode.CODE_TEA_FINISH_SIGN_TASK:
                HLog.d(TAG, "结束签到任务 ");
                // Unlike the cases that forward `getData()` directly, this data goes through a
                // JSON string parse first.
                ContextMessage.sendMsg("code_tea_finish_sign_task", GsonUtil.fromJson(String.class, mSocketMessage.getData()));
                break;

            case ISocketCode.CODE_STU_VOLUME_QUALITY:
                HLog.d(TAG, "学生通话质量情况");
                ContextMessage.sendMsg("code_stu_volume_quality", mSocketMessage.getData());
                break;
            case ISocketCode.CODE_TEA_UPDATE_GREETING:
                HLog.d("xhhyj", "老师更新标准语");
                // Receivers must register this exact action string to get the greeting update.
                ContextMessage.sendMsg("code_tea_update_greetion", mSocketMessage.getData());
                break;
            case ISocketCode.CODE_SIGN_START_FINISH_AUTO_CLASS:
                String taskId = mSocketMessage.getData();
                HLog.d(TAG, "自主课堂上课点到结束消息taskId:" + taskId);
                ContextMessage.sendMsg("code_sign_start_finish_auto_class", taskId);
                break;
            //收到老师要roomId信息
            case ISocketCode.CODE_GET_ROOM_ID_FROM_TEA:
                String roomIds = mSocketMessage.getData();
                HLog.d(TAG, "收到学生要roomId信息: " + roomIds);
                ContextMessage.sendMsg("code_get_room_id_from_tea", roomIds);
                break;
            //发送学生要roomId信息
            case ISocketCode.CODE_SEND_ROOM_ID_TO_STU:
                String roomId = mSocketMessage.getData();
                HLog.d(TAG, "发送学生要roomId信息: " + roomId);
                ContextMessage.sendMsg("code_send_room_id_to_stu", roomId);
                break;
            //老师迟到，后进入签到，需要学生重新上传；学生可以提交签到
            case ISocketCode.CODE_SEND_ENTER_SIGN_TO_STU:
                HLog.d(TAG, "老师迟到后进入签到，需要学生重新上传进入同屏消息 ");
                ContextMessage.sendMsg("code_send_enter_sign_to_stu", GsonUtil.fromJson(String.class, mSocketMessage.getData()));
                break;
            case ISocketCode.CODE_SET_PLAY_MUSIC_PAUSE:
                HLog.d(TAG, "老师暂停播放" + mSocketMessage.getData());
                String musicIds = GsonUtil.fromJson(String.class, mSocketMessage.getData());
                ContextMessage.sendMsg("action_code_set_play_music_pause", musicIds);
                break;
            case ISocketCode.CODE_SET_PLAY_MUSIC_START:
                HLog.d(TAG, "老师开始播放" + mSocketMessage.getData());

                String musicId = GsonUtil.fromJson(String.class, mSocketMessage.getData());
                ContextMessage.sendMsg("action_code_set_play_music_start", musicId);
                break;
            case ISocketCode.CODE_STU_SIGN_ONLINE_MSG_TO_TEA:
                // The data is parsed as JSON into an `Integer`. A null result is logged and the
                // method returns with no broadcast.
                Integer stuId = GsonUtil.fromJson(Integer.class, mSocketMessage.getData());
                if (null == stuId) {
                    HLog.d("wwww", "stuId 为空！");
                    return;
                }
                ContextMessage.sendMsg("action_code_stu_sign_online_msg_to_tea", stuId);
                break;
            default:
                break;
        }
    }

    @Override
    public String getCreateTag() {
        // Fixed tag this handler reports through `getCreateTag`.
        return "online_tag";
    }
}
