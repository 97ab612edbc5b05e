/*
 * Receives classroom socket messages for the student Q&A feature and turns them into list updates
 * or toasts. It holds two listener objects as fields, one for the server message helper and one
 * for the default helper. init registers both and clear removes these same objects, so both calls
 * must go through the singleton. Each listener first checks StudentClassRoomConfig's student sync
 * status. It then switches on the message type inside ViewUtils.runOnMain, parses the JSON data
 * with GsonUtil into a bean, and forwards it to StuWendaListLayoutManager.
 */
package com.xh.wenda.stu.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.common.util.ViewUtils;
import com.xh.wenda.common.bean.AnswerStatusBean;
import com.xh.wenda.common.bean.StuSocketAskAnswerBean;
import com.xh.wenda.common.bean.TeaAskAnswerStatus;
import com.xh.wenda.common.bean.TeaSocketAskAnswerBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

class WendaStuIMManager {

    private static String TAG = "WendaStuIMManager";

    /**
     * Server-side listener that acts only in the BaiFenYun app with student sync status on. Its
     * result flag is never set to true, so it returns false in every case, even after it has
     * scheduled work.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener serverMessageHandlerListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            boolean isSTudent = StudentClassRoomConfig.getInstance().isStuSyncStatus();
            if ((RoleJudgmentHelper.getInstance().isBaiFenYunApp()) && isSTudent) {
                final boolean[] isMessageReceived = {false};
                ViewUtils.runOnMain(() -> {
                    try {
                        // Any exception from parsing or forwarding is caught and logged below, so
                        // a bad payload does not escape the main-thread block; types other than
                        // the three listed do nothing.
                        switch (socketMessage.getType()) {
                            case 2012:{
                                HLog.d(TAG,"抢答成功"+socketMessage.getData());
                                AnswerStatusBean bean = GsonUtil.fromJson(AnswerStatusBean.class,socketMessage.getData());
                                if(bean!=null){
                                    StuWendaListLayoutManager.getInstance().answerStatusChanged(bean);
                                }
                                break;
                            }
                            case 2013:{
                                HLog.d(TAG,"回答的学生收到重新提问的消息"+socketMessage.getData());
                                AnswerStatusBean bean = GsonUtil.fromJson(AnswerStatusBean.class,socketMessage.getData());
                                if(bean!=null){
                                    // The status is overwritten with 1 whatever the payload held,
                                    // then the bean is forwarded and its msg text is shown as a
                                    // toast.
                                    bean.setStatus(1);
                                    StuWendaListLayoutManager.getInstance().answerStatusChanged(bean);
                                    ToastUtils.showShort(bean.getMsg());
                                }
                                break;
                            }
                            case 2014:{
                                HLog.d(TAG,"学生收到老师回答的消息"+socketMessage.getData());
                                AnswerStatusBean bean = GsonUtil.fromJson(AnswerStatusBean.class,socketMessage.getData());
                                if(bean!=null){
                                    // Unlike the two cases above, this one updates no list state
                                    // and only shows the bean's msg.
                                    ToastUtils.showShort(bean.getMsg());
                                }
                                break;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        HLog.d("xhhyj", "问答接收服务端推送错误：" + e.getMessage());
                    }

                });

                return isMessageReceived[0];
            }
            return false;
        }

    };
    /**
     * Default-helper listener that ignores every message unless student sync status is on; unlike
     * the server listener it makes no app-type check.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mOnMessageHandlerListener
            = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {

        @Override
        public boolean onMessageHandler(SocketMessage message) {
            boolean isStudent = StudentClassRoomConfig.getInstance().isStuSyncStatus();
            if (!isStudent) {
                return false;
            }
            // One-element array so the main-thread lambda can write the result; it is read right
            // after runOnMain returns, so it is true only if the block has already run by then.
            final boolean[] isMessageReceived = {false};
            ViewUtils.runOnMain(()->{
                switch (message.getType()) {
                    case 800:
                        // Each handled case sets the flag before parsing, so a message of a
                        // handled type counts as received even when its data parses to null and
                        // the lambda returns early.
                        isMessageReceived[0] = true;
                        HLog.d(TAG, "发送提问成功" + message.getData());
                        TeaAskAnswerStatus status = GsonUtil.fromJson(TeaAskAnswerStatus.class, message.getData());
                        if (status == null) {
                            // This return leaves only the lambda and skips the forward; types not
                            // listed in the switch leave the flag false.
                            return;
                        }
                        StuWendaListLayoutManager.getInstance().handleAskAnswerStatus(status);
                        break;
                    case 801:
                        isMessageReceived[0] = true;
                        HLog.d(TAG, "接收学生发送提问： " + message.getData());
                        // The data is only logged, because receiveNewQuestion takes no payload.
                        StuWendaListLayoutManager.getInstance().receiveNewQuestion();
                        break;
                    case 802:
                        isMessageReceived[0] = true;
                        HLog.d(TAG, "接收同学发送的回答： " + message.getData());
                        StuSocketAskAnswerBean bean = GsonUtil.fromJson(StuSocketAskAnswerBean.class,
                                message.getData());
                        if (bean == null) {
                            return;
                        }
                        StuWendaListLayoutManager.getInstance().receiveStuReply(bean);
                        break;
                    case 804:
                        isMessageReceived[0] = true;
                        TeaSocketAskAnswerBean teaSocketAskAnswerBean = GsonUtil.fromJson(TeaSocketAskAnswerBean.class,
                                message.getData());
                        if (teaSocketAskAnswerBean == null) {
                            return;
                        }
                        HLog.d(TAG, "老师审核状态改变teaSocketAskAnswerBean:  " + teaSocketAskAnswerBean.toString());
                        StuWendaListLayoutManager.getInstance().handleTeaJudgeStatus(teaSocketAskAnswerBean);
                        break;
                    case 806:
                        isMessageReceived[0] = true;
                        StuSocketAskAnswerBean stuSocketAskAnswerBean = GsonUtil.fromJson(StuSocketAskAnswerBean.class,
                                message.getData());
                        if (stuSocketAskAnswerBean == null) {
                            return;
                        }
                        HLog.d(TAG, "学生收到感谢: " + message.getData());
                        // The toast is posted once more through ViewHandler.runOnMain and names
                        // the sender from the parsed bean.
                        ViewHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortSafe("收到" + stuSocketAskAnswerBean.getStuName() + "的感谢!");
                            }
                        });
                        break;
                }

            });

            return isMessageReceived[0];
        }

    };

    /**
     * The holder's INSTANCE is built on the first getInstance call under class-initialization
     * rules, so one manager exists per class loader.
     */
    private static class WendaStuIMManagerHolder {
        private static WendaStuIMManager INSTANCE = new WendaStuIMManager();
    }

    public static WendaStuIMManager getInstance() {
        return WendaStuIMManagerHolder.INSTANCE;
    }
    public void init() {
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mOnMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(serverMessageHandlerListener);
    }

    public void clear() {
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mOnMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(serverMessageHandlerListener);
    }
}
