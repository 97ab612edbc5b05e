/*
 * Student-side presenter for a single question's detail screen. It parses new question-and-answer
 * socket messages: deletions of the shown question or its answers raise toasts, and status
 * messages recompute whether the student may answer. setContent and the type-1 message path share
 * one rule. The view gets 0 when the student asked the question, already has an answer in the
 * list, or the stored or incoming status is 0; otherwise it gets 1. The listener is added in the
 * constructor and removed in onDestroy, which also broadcasts the question id.
 */
package com.xh.new_wenda.stu.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.new_wenda.common.bean.AnswerBean;
import com.xh.new_wenda.common.bean.NewWendaMsgBean;
import com.xh.new_wenda.common.bean.WendaDetailBean;
import com.xh.new_wenda.common.presenter.BaseWendaDetailPresenter;
import com.xh.new_wenda.stu.presenter.IStuWendaDetailPresenter;
import com.xh.new_wenda.stu.ui.IStuWendaDetailView;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;

public class StuWendaDetailPresenter extends BaseWendaDetailPresenter<IStuWendaDetailView> implements IStuWendaDetailPresenter {

    private final String TAG = "StuWendaDetailPresenter";

    /**
     * Holds the last status from setAnswerStatus or a type-1 message and is read by setContent. As
     * an int it starts at 0, so until something sets it, setContent always pushes 0 to the view.
     */
    private int answerStatus;
    /**
     * Set only when a question-delete message matches questionId, and never cleared afterwards.
     */
    private boolean isQuestionDelete = false;

    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {

        @Override
        public boolean onMessageHandler(SocketMessage message) {
            // Only the new question-and-answer socket code is parsed here; every other message
            // type returns false without being read.
            if (message.getType() == ISocketCode.CODE_NEW_WEN_DA_MSG) {
                String data = message.getData();
                HLog.d(TAG, "新问答接收到消息: data: " + data);
                return handleMsg(data);
            }
            return false;
        }
    };

    /**
     * 问题是否已经被删除
     */
    public boolean isQuestionDelete() {
        return isQuestionDelete;
    }

    public StuWendaDetailPresenter() {
        // Registering at construction means messages can arrive before setContent or before a view
        // attaches, which is why handleMsg and its posted runnable check mView and wendaData for
        // null.
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    private boolean handleMsg(String data) {
        // A payload that does not parse into a bean returns false, so the message counts as
        // unhandled.
        NewWendaMsgBean newWendaMsgBean = GsonUtil.fromJson(NewWendaMsgBean.class, data);
        if (newWendaMsgBean == null) {
            return false;
        }

        int type = newWendaMsgBean.getType();
        switch (type) {
            // Type 1 is the only case that leaves the switch and reaches the status update below.
            // Types 2 and 3 handle deletions, 4 and 5 are consumed without action, and unknown
            // types return false.
            case 1:
                break;
            case 2://问题删除
                deleteQuestionMsg(newWendaMsgBean.getQuestionId(), newWendaMsgBean.getAnswerId());
                return true;

            case 3://回答删除
                deleteAnswerMsg(newWendaMsgBean.getQuestionId(), newWendaMsgBean.getAnswerId());
                return true;
            case 4:
                return true;
            case 5:
                return true;
            default:
                return false;
        }

        //更新答案状态
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    if (mAnswerList != null && mAnswerList.size() > 0) {
                        boolean isExistAnswer = false;
                        for (WendaDetailBean.Data.Answer bean : mAnswerList) {
                            if (bean.getUserId() == StudentClassRoomConfig.getInstance().getStudentId()) {
                                isExistAnswer = true;
                            }
                        }
                        answerStatus = newWendaMsgBean.getStatus();
                        mView.setAnswerStatus((wendaData != null && wendaData.getUserId() == StudentClassRoomConfig.getInstance().getStudentId())
                                || isExistAnswer || newWendaMsgBean.getStatus() == 0 ? 0 : 1);
                    } else {
                        answerStatus = newWendaMsgBean.getStatus();
                        mView.setAnswerStatus((wendaData != null && wendaData.getUserId() == StudentClassRoomConfig.getInstance().getStudentId())
                                || newWendaMsgBean.getStatus() == 0 ? 0 : 1);
                    }

                }
            }
        });
        return true;
    }

    private void deleteAnswerMsg(String msgQuestionId, String msgAnswerId) {
        // Messages for other questions are ignored, and the answer list is not changed here; the
        // only effect is the toast.
        if (TextUtils.equals(msgQuestionId, questionId)) {
            ToastUtils.showShort("该提问的回答已删除");
        }
    }

    private void deleteQuestionMsg(String msgQuestionId, String msgAnswerId) {
        // The flag is set before the toast so that isQuestionDelete reports the deletion as soon
        // as the message is handled.
        if (TextUtils.equals(msgQuestionId, questionId)) {
            isQuestionDelete = true;
            ToastUtils.showShort("该提问已删除");
        }
    }

    /**
     * Uses the answers of the passed content rather than mAnswerList, together with the stored
     * answerStatus. content is dereferenced whenever a view is attached, so it must not be null
     * then.
     */
    @Override
    public void setContent(WendaDetailBean.Data content) {
        super.setContent(content);
        if (mView != null) {
            List<WendaDetailBean.Data.Answer> answerList = content.getAnswers();
            if (answerList != null && answerList.size() > 0) {
                boolean isExistAnswer = false;
                for (WendaDetailBean.Data.Answer bean : answerList) {
                    if (bean.getUserId() == StudentClassRoomConfig.getInstance().getStudentId()) {
                        isExistAnswer = true;
                    }
                }
                mView.setAnswerStatus(content.getUserId() == StudentClassRoomConfig.getInstance().getStudentId()
                        || isExistAnswer || answerStatus == 0 ? 0 : 1);
            } else {
                mView.setAnswerStatus(content.getUserId() == StudentClassRoomConfig.getInstance().getStudentId()
                        || answerStatus == 0 ? 0 : 1);
            }
        }
    }

    // 将题目笔迹与答案笔迹合并后显示
    @Override
    protected void loadAnswerStrokes(WendaDetailBean.Data.Answer bean, String strokes) {

        // The question's strokes come first and the answer's strokes second, and both are merged
        // into one read-only drawing.
        final String strokes_hw = HandWritingViewHelperUtil.mergeStrokes(new String[]{questionStrokes, strokes});
        if (mView != null) {
            ViewHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // mView is checked again inside the runnable because the view can detach
                    // between posting and running.
                    if (mView != null) {
                        mView.setNotCanDrawStrokes(strokes_hw);
                    }
                }
            });
        }
    }

    /**
     * 发送答案
     */
    public void sendAnswer(String handWritingUrl) {
        AnswerBean answerBean = new AnswerBean();
        answerBean.setHandWritingUrl(handWritingUrl);
        sendAnswer(answerBean);
    }

    @Override
    public void reset() {
        // Clears the selection flag on every loaded answer. mAnswerList must be non-null before
        // this is called.
        for (WendaDetailBean.Data.Answer bean : mAnswerList) {
            bean.setSelect(false);
        }
    }

    @Override
    public void onDestroy() {
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        // Broadcasts the current questionId under the single-info action after unregistering, so
        // no further socket messages reach this presenter.
        ContextMessage.sendMsg("action_new_wenda_single_info", questionId);
        mPlayerController = null;
    }

    /**
     * Only stores the value; the view sees it the next time setContent runs.
     */
    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }
}
