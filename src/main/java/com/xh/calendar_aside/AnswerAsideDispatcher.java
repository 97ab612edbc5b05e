/*
 * Holds whether the current task has had an answer and a question, and on every time tick and
 * every update call checks each aside of this task against those flags and the time from
 * getTime(). The flags start false on each init, so until update reports otherwise a "no answer"
 * or "no question" condition counts as met. When an aside matches, it is removed from the list
 * getAsideDetailBeans returned and sent on as a 160003 socket message through
 * MessageHandleForServerHelper. Only one aside is sent per check.
 */
package com.xh.calendar_aside;

import android.text.TextUtils;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.narrator.bean.AsidePlayStatusBean;
import com.xh.narrator.bean.AsideRuleBean;
import com.xh.narrator.bean.ClassroomAsideDetailBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;

/**
 * Asides of a question-and-answer task (type 23). A rule may ask that no answer has come yet,
 * that no question has been asked yet, and a time; they are joined as the rule's andOr says, the
 * same way CloudBeanAsideDispatcher joins its conditions. The first aside whose rule is met plays
 * once.
 */
public class AnswerAsideDispatcher extends TaskAsideDispatcher {
    private static final String TAG = "AnswerAsideDispatcher";

    /**
     * These hold the last values passed to update, and init resets both to false.
     */
    private boolean hasAnswer;
    private boolean hasQuestion;

    @Override
    public void init(TaskDetail taskDetail, List<ClassroomAsideDetailBean> bussinessList) {
        super.init(taskDetail, bussinessList);
        // The reset comes after super.init so the new task starts clean and the previous task's
        // flags cannot satisfy its rules.
        hasAnswer = false;
        hasQuestion = false;
    }

    @Override
    public void onTimeUpdate(long time) {
        super.onTimeUpdate(time);
        // Rules are checked again on every tick because a time condition only holds at one exact
        // value of getTime().
        updateInner();
    }

    /**
     * @param hasAnswer   an answer has been given in the task
     * @param hasQuestion a question has been asked in the task
     */
    public void update(boolean hasAnswer, boolean hasQuestion) {
        this.hasAnswer = hasAnswer;
        this.hasQuestion = hasQuestion;
        updateInner();
    }

    private void updateInner() {
        List<ClassroomAsideDetailBean> asideBeans = getAsideDetailBeans();
        if (asideBeans == null || asideBeans.isEmpty()) {
            return;
        }
        ClassroomAsideDetailBean classroomAsideDetailBean = null;
        for (ClassroomAsideDetailBean asideBean : asideBeans) {
            // Null entries and asides of other tasks are skipped, and so are asides without a
            // rule.
            if (asideBean != null && TextUtils.equals(asideBean.getTaskId(), taskId)) {
                AsideRuleBean asideRule = asideBean.getAsideRule();
                if (asideRule == null) {
                    continue;
                }
                // An andOr of 1 needs every set condition to hold; any other value needs at least
                // one.
                boolean and = asideRule.getAndOr() == 1;
                int condition = 0;
                int result = 0;
                if (asideRule.isNoAnswer()) {
                    condition++;
                    if (!hasAnswer) {
                        result++;
                    }
                }
                if (asideRule.isNoQuestion()) {
                    condition++;
                    if (!hasQuestion) {
                        result++;
                    }
                }
                // An offset of -1 means there is no time condition. Otherwise the offset is
                // divided by 1000 with integer division: 12500 gives 12, so the condition holds
                // only while getTime() returns exactly 12.
                int offset = asideRule.getOffset();
                if (offset != -1) {
                    condition++;
                    if (getTime() == offset / 1000) {
                        result++;
                    }
                }
                // With andOr 1 and no conditions set, 0 == 0 makes the aside match at once. With
                // "or", a rule that has no conditions never matches.
                if ((and && result == condition) || (!and && result != 0)) {
                    classroomAsideDetailBean = asideBean;
                    break;
                }
            }
        }

        if (classroomAsideDetailBean != null) {
            HLog.d(TAG, "hasAnswer:" + hasAnswer + " hasQuestion:" + hasQuestion + " time:" + getTime()
                    + " classroomAsideDetailBean:" + classroomAsideDetailBean.toString());
            // The aside is removed after the loop has ended, so the list is not changed while it
            // is being iterated, and the aside cannot be picked again from this list.
            asideBeans.remove(classroomAsideDetailBean);
            AsidePlayStatusBean asidePlayStatusBean = new AsidePlayStatusBean();
            asidePlayStatusBean.setAsideId(classroomAsideDetailBean.getAsideId());
            asidePlayStatusBean.setAsideName(classroomAsideDetailBean.getAsideName());
            asidePlayStatusBean.setAsideTime(classroomAsideDetailBean.getAsideTime());
            asidePlayStatusBean.setAsideUrl(classroomAsideDetailBean.getAsideUrl());
            asidePlayStatusBean.setTaskType(classroomAsideDetailBean.getTaskType());

            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setType(160003);
            socketMessage.setData(GsonUtil.toJsonStr(asidePlayStatusBean));

            MessageHandleForServerHelper.getInstance().doHandleMsg(socketMessage);
        }
    }
}
