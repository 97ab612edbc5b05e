/*
 * Declares what a presenter offers for a single student's answer: the current stuId, loading that
 * student's and other students' answers, like, collect and invite toggles, sending a reply, and
 * intake of an Intent and message events.
 */
package com.xh.tea.simpletopic.presenter;

import android.content.Intent;

import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ISingleCorrectPresenter extends IBasePresenter {
    int getStuId();

    void getSingleStuAnswer();

    void getOtherStudentAnswer(boolean isUpdataAllAns);

    void inviteOrCancelStudentCorrect();

    void confirmOrCancelLike();

    void confirmOrCancelCollect();

    void jumpIntoSynActivity();

    void sendSingleStudentReply();

    boolean finalCommentIsChanged(int position);

    void updateTag();

    void updateLocalAnswerReply(int stuId, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> replys);

    void onMsgEvent(String from, Object o);

    void initIntent(Intent intent);
}
