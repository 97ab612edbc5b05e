/*
 * Singleton that holds the current user id, user name and classroom id, and routes quick-answer
 * send and fetch results to listeners kept in two helper objects. init must run first: it reads
 * the user from CPVDUserData and the classroom from StudentClassRoomConfig, and sendQuick sends
 * those cached values through SendQuickTask. Send results arrive in doSendQuick, which notifies
 * send listeners and may schedule getQuick. getQuick's result goes through doGetQuick to the get
 * listeners. clearAll empties both helpers and resets the cached identity.
 */
package com.xh.quickanswer.viewmodel;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.viewmodel.lister.OnGetQuickHelper;
import com.xh.quickanswer.viewmodel.lister.OnSendQuickHelper;
import com.xh.quickanswer.viewmodel.task.GetQuickTask;
import com.xh.quickanswer.viewmodel.task.SendQuickTask;
import com.xh.quickanswer.viewmodel.utils.QuickAnswerUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

public class QuickAnswerViewModel {
    private static volatile QuickAnswerViewModel instance;
    private String classroomId;
    private long userId;
    private String userName;
    private OnSendQuickHelper mSendQuickHelper = new OnSendQuickHelper();
    private OnGetQuickHelper mGetQuickHelper = new OnGetQuickHelper();


    public static QuickAnswerViewModel getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerViewModel.class) {
                if (instance == null) {
                    instance = new QuickAnswerViewModel();
                }
            }
        }
        return instance;
    }

    private QuickAnswerViewModel() {

    }

    public void init() {
        // 用户信息
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // With no stored user, userId and userName keep their earlier values, which are 0 and null
        // before any init or after clearAll.
        if (user != null) {
            userId = user.getUserId();
            userName = user.getUsername();
        }
        // The classroom is read once here. A later change in StudentClassRoomConfig is not seen
        // until init runs again.
        classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
    }

    /**
     * 发送回答
     */
    public void sendQuick(String msg, QuickAnswer quickAnswer) {
        // The classroom id comes from the field cached by init, not from quickAnswer, whereas
        // getQuick uses quickAnswer.getClassroomId().
        SendQuickTask.sendQuickAnswer(classroomId, quickAnswer.getDesktopId(), quickAnswer.getQuickAnswerId(),
                userId, userName,
                msg,
                (success, errMsg) -> doSendQuick(success, errMsg, quickAnswer));
    }

    /**
     * 获取
     */
    public void getQuick(QuickAnswer quickAnswer) {
        GetQuickTask.getQuickAnswer(quickAnswer.getClassroomId(), quickAnswer.getDesktopId(), quickAnswer.getQuickAnswerId(),
                this::doGetQuick);
    }

    public long getUserId() {
        return userId;
    }

    /**
     * 清空所有
     */
    public void clearAll() {
        mSendQuickHelper.clearListenerList();
        mGetQuickHelper.clearListenerList();
        // After this reset, sendQuick would send userId 0 and null names until init is called
        // again.
        userId = 0;
        userName = null;
        classroomId = null;
    }

    /**
     * Send listeners are told at once. A re-fetch of the quick answer follows after 500 ms on the
     * handler, but only on success and when getMyAnswerMsg finds no entry for this user in the
     * passed quickAnswer.
     */
    public void doSendQuick(boolean success, String msg, QuickAnswer quickAnswer) {
        mSendQuickHelper.doSendQuick(success, msg);
        Utils.sHandler.postDelayed(() -> {
            HLog.d("QuickAnswerViewModel", "doSendQuick: 发送成功 开始检测");
            // success and quickAnswer are captured when the reply arrives, but userId is read when
            // the delayed Runnable runs. A clearAll within the 500 ms therefore makes the check
            // use 0.
            if (success && QuickAnswerUtil.getMyAnswerMsg(quickAnswer, userId) == null) {
                HLog.d("QuickAnswerViewModel", ": 发送成功，且当前消息里面没有自己的内容");
                getInstance().getQuick(quickAnswer);
            }
        }, 500L);
    }

    public void addSendQuickListener(OnSendQuickHelper.OnSendQuickListener onSendQuickListener) {
        mSendQuickHelper.addSendQuickListener(onSendQuickListener);
    }

    public void removeSendQuickListener(OnSendQuickHelper.OnSendQuickListener onSendQuickListener) {
        mSendQuickHelper.removeSendQuickListener(onSendQuickListener);
    }

    public void doGetQuick(boolean success, String msg, QuickAnswer answer) {
        mGetQuickHelper.doGetQuick(success, msg, answer);
    }

    public void addGetQuickListener(OnGetQuickHelper.OnGetQuickListener onGetQuickListener) {
        mGetQuickHelper.addGetQuickListener(onGetQuickListener);
    }

    public void removeGetQuickListener(OnGetQuickHelper.OnGetQuickListener onGetQuickListener) {
        mGetQuickHelper.removeGetQuickListener(onGetQuickListener);
    }

}
