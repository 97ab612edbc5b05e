/*
 * Sends one student message at a time through a single shared instance. A busy flag and a progress
 * dialog wrap each request. The text goes to StuLeavingMsgTask for the HTTP call, and the result
 * comes back through that task's callback. On success, the returned bean is filled with local
 * class name, nickname, type and desktop id, broadcast over the socket helper, and then handed to
 * the one registered listener. On failure, the user gets a toast and the listener gets the code
 * and message.
 */
package com.xh.leaveingmsg.stu.model;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leaveingmsg.stu.manager.LeavingMsgStuSendMsgHelper;
import com.xh.leaveingmsg.stu.model.task.StuLeavingMsgTask;

public class StuLeavingMsgModel {
    private final String TAG = "StuLeavingMsgModel";

    //是否正在发送消息 防止快速连续发送消息
    private boolean isSendMsgIng = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile StuLeavingMsgModel instance = null;

    private StuLeavingMsgModel() {

    }

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two threads that both saw null from each creating one.
     */
    public static StuLeavingMsgModel getInstance() {
        if (instance == null) {
            synchronized (StuLeavingMsgModel.class) {
                if (instance == null) {
                    instance = new StuLeavingMsgModel();
                }
            }
        }
        return instance;
    }

    /**
     * Single listener slot: setting a new one replaces the old, and null silences notifications.
     */
    private OnSendLeavingMsgListener mOnSendLeavingMsgListener;

    public void setOnSendLeavingMsgListener(OnSendLeavingMsgListener onSendLeavingMsgListener) {
        this.mOnSendLeavingMsgListener = onSendLeavingMsgListener;
    }

    /**
     * Fires after the response bean has been filled with local data and broadcast, unlike the
     * task's own listener, which receives the raw bean.
     */
    public interface OnSendLeavingMsgListener {
        void onSendSuccess(LeavingMsgBean leavingMsgBean);

        void onSendFailed(int code, String msg);
    }

    /**
     * 学生发送留言
     */
    public void sendLeavingMsg(String msg, int type) {
        if (isSendMsgIng) {
            return;//防止快速连续发送消息
        }
        // The flag is raised before the dialog and request, so a second call that arrives during
        // setup is already rejected.
        isSendMsgIng = true;
        CommonDialogHelper.getInstance().showProgress();
        String nickName = StudentClassRoomConfig.getInstance().getNickName();
        // Falls back to a fixed default display name when the classroom config has no nickname.
        if (nickName == null) {
            nickName = "学生";
        }
        HLog.d(TAG, "发送留言: nickName: " + nickName + " wordsGroupId: " + 123 + " msg: " + msg);
        // Effectively final copy so the anonymous callback can read the resolved nickname.
        String finalUserName = nickName;
        // An empty string is passed as the words group id.
        StuLeavingMsgTask.stuSendLeavingMsg(nickName, "", msg, type, new StuLeavingMsgTask.OnSendLeavingMsgListener() {
            @Override
            public void onSendSuccess(LeavingMsgBean leavingMsgBean) {
                HLog.d(TAG, "发送留言成功: leavingMsgBean : " + leavingMsgBean.toString());
                CommonDialogHelper.getInstance().hideProgress();
                isSendMsgIng = false;
                // Class name, nickname and type come from local state and the caller's arguments,
                // not from the server response.
                leavingMsgBean.setClassName(StuRelationManager.getStuRelation().getClassName());
                leavingMsgBean.setNickname(finalUserName);
                leavingMsgBean.setType(type);
                StuRelationManager.StuRelation stuRelation = StuRelationManager.getStuRelation();
                // Desktop id falls back to an empty string when there is no student relation.
                leavingMsgBean.setSubDeskTopId(stuRelation != null ? stuRelation.getCurrentDesktopId() : "");
                // The socket broadcast happens before the listener is notified, so UI reacting to
                // onSendSuccess sees an already-broadcast message.
                LeavingMsgStuSendMsgHelper.sendSocketMsg(leavingMsgBean);
                if (mOnSendLeavingMsgListener != null) {
                    mOnSendLeavingMsgListener.onSendSuccess(leavingMsgBean);
                }
            }

            @Override
            public void onSendFailed(int code, String msg) {
                HLog.d(TAG, "留言发送失败 code: " + code + " msg: " + msg);
                CommonDialogHelper.getInstance().hideProgress();
                // The toast appends whatever message the server or transport layer reported.
                ToastUtils.showShort("留言发送失败! " + msg);
                isSendMsgIng = false;
                if (mOnSendLeavingMsgListener != null) {
                    mOnSendLeavingMsgListener.onSendFailed(code, msg);
                }
            }
        });
    }
}
