/*
 * Student-side presenter for the question list of one task. It forwards list, status-overview and
 * single-question requests to the model, and it relays each success or failure callback to the
 * view whenever a view is attached. It also listens for socket messages scoped to the current
 * task: status changes go to the view and are rebroadcast, and new-question notices are passed on.
 * Two helpers replace or remove an adapter entry by question id and leave the list untouched when
 * nothing matches.
 */
package com.xh.new_wenda.stu.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.new_wenda.common.bean.NewWendaMsgBean;
import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewResBean;
import com.xh.new_wenda.stu.model.IStuWendaListModel;
import com.xh.new_wenda.stu.model.impl.StuWendaListModel;
import com.xh.new_wenda.stu.presenter.IStuWendaListPresenter;
import com.xh.new_wenda.stu.ui.IStuWendaListView;
import com.xh.new_wenda.tea.bean.WendaListResBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class StuWendaListPresenter extends XhBasePresenter<IStuWendaListView> implements IStuWendaListPresenter {

    private IStuWendaListModel model;

    private final String TAG = "StuWendaListPresenter";

    /**
     * Stays null until setTaskId is called; while it is null, handleMsg accepts messages for any
     * task.
     */
    private String mTaskId;

    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {

        @Override
        public boolean onMessageHandler(SocketMessage message) {
            if (message.getType() == ISocketCode.CODE_NEW_WEN_DA_MSG) {
                return handleMsg(message);
            }
            return false;
        }
    };

    public StuWendaListPresenter() {
        // The model receives this presenter as its callback target, and its results come back
        // through the Suc and Fail methods below.
        model = new StuWendaListModel(this);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    @Override
    public void setTaskId(String taskId) {
        mTaskId = taskId;
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        // The sync-feedback broadcast is sent only during class and only for formal one-to-one or
        // auto classes; it is sent with a null payload.
        if (UpClassStateHelper.isUpClass() && (config.isFormalToOne() || config.isAutoClass())) {
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null);
        }
    }

    /**
     * Looks up the entry with this questionId to obtain its student id and requests details only
     * for the first match. No request is made for empty input, when nothing matches, or when model
     * is null.
     */
    @Override
    public void getSingleInfo(String questionId, List<WendaListBean> datas) {
        if (TextUtils.isEmpty(questionId) || datas == null || datas.size() <= 0) {
            return;
        }

        for (WendaListBean wendaListBean : datas) {
            if (!TextUtils.equals(questionId, wendaListBean.getQuestionId())) {
                continue;
            }
            if (model != null) {
                model.getWendaSingleInfo(mTaskId, wendaListBean.getStuId(), wendaListBean.getQuestionId());
            }
            return;
        }
    }

    @Override
    public void getWendaSingleInfoSuc(WendaListBean data) {
        if (mView != null) {
            mView.getWendaSingleInfoSuc(data);
        }
    }

    @Override
    public void getWendaSingleInfoFail(int code, String msg) {
        if (mView != null) {
            mView.getWendaSingleInfoFail(code, msg);
        }
    }

    /**
     * Replaces the first entry with the same question id, in place, and returns its index so the
     * caller can refresh that row. Example: ids [a, b, c] and a bean with id b give [a, b', c] and
     * return 1. Empty input or no match returns -1.
     */
    @Override
    public int singleInfoRefresh(WendaListBean bean, List<WendaListBean> adapterData) {
        if (bean == null || adapterData == null || adapterData.size() <= 0) {
            return -1;
        }

        for (int i = 0; i < adapterData.size(); i++) {
            if (TextUtils.equals(bean.getQuestionId(), adapterData.get(i).getQuestionId())) {
                adapterData.remove(i);
                adapterData.add(i, bean);
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes only the first entry with a matching question id and does nothing if none matches.
     */
    @Override
    public void removeItem(WendaListBean bean, List<WendaListBean> adapterData) {
        if (bean == null || adapterData == null || adapterData.size() <= 0) {
            return;
        }

        for (int i = 0; i < adapterData.size(); i++) {
            if (TextUtils.equals(bean.getQuestionId(), adapterData.get(i).getQuestionId())) {
                adapterData.remove(i);
                return;
            }
        }
    }

    private boolean handleMsg(SocketMessage message) {
        String data = message.getData();
        HLog.d(TAG, "新问答接收到消息: data: " + data + " mTaskId: " + mTaskId);
        final NewWendaMsgBean newWendaMsgBean = GsonUtil.fromJson(NewWendaMsgBean.class, data);
        // An exact match on task id is required once mTaskId is set, so a message with a null task
        // id is then rejected.
        if (newWendaMsgBean != null && (mTaskId == null || mTaskId.equals(newWendaMsgBean.getTaskId()))) {
            // Type 0 updates the view on the main thread and broadcasts true only for status 1.
            // TotalAskQuestionPresenter.onMsgEvent reads that same action name as a Boolean.
            if (newWendaMsgBean.getType() == 0) {//提问状态改变
                ViewHandler.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.setQuestionStatus(newWendaMsgBean.getStatus());
                        }
                    }
                });
                ContextMessage.sendMsg("action_teacher_change_question_status", newWendaMsgBean.getStatus() == 1);
                return true;
            } else if (newWendaMsgBean.getType() == 6) {
                if (mView != null) {
                    mView.onNewQuestion();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 获取问答列表
     */
    @Override
    public void getWendaList(String taskId, int pageIndex, int pageSize, int order) {
        if (model != null) {
            model.getStuWendaList(taskId, pageIndex, pageSize, order);
        }
    }

    @Override
    public void getWendaListSuc(WendaListResBean.WendaListResData data) {
        if (mView != null) {
            mView.getWendaListSuc(data);
        }
    }

    @Override
    public void getWendaListFail(int code, String msg) {
        if (mView != null) {
            mView.getWendaListFail(code, msg);
        }
    }

    /**
     * 查询问答概览
     */
    @Override
    public void getWendaStatusOverview(String taskId) {
        if (model != null) {
            model.getWendaStatusOverview(taskId);
        }
    }

    @Override
    public void getWendaStatusOverviewSuc(WendaStatusOverviewResBean.WendaStatusOverviewBean data) {
        if (mView != null) {
            mView.getWendaStatusOverviewSuc(data);
        }
    }

    @Override
    public void getWendaStatusOverviewFail(int code, String msg) {
        if (mView != null) {
            mView.getWendaStatusOverviewFail(code, msg);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the socket listener added in the constructor.
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }
}
