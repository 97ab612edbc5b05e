/*
 * Presenter contract for the whole-task correction screen, combining actions the view triggers
 * with callbacks that TotalCorrectModel invokes when its asynchronous requests finish. Sorting,
 * paged queries over SimpleStuAnswersBean lists and launching other screens are declared here too.
 */
package com.xh.tea.simpletopic.presenter;

import android.content.Intent;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.menu.MenuBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface ITotalCorrectPresenter extends IBasePresenter {
    void startModify(boolean needStart);

    void openForcedSubmit(boolean isOpen);

    void openFinalComment();

    void closeFinalComment();

    boolean finalCommentIsOpen();

    void sendAllReply(List<TeacherReplyReqBean.ReplyListBean> replyListBeans);

    /**
     * Called by TotalCorrectModel only when the response code is 200; any other code or a
     * transport error goes to startModifyFailedCallBack.
     */
    void startModifySuccessCallBack(CommonResBean commonResBean);

    void startModifyFailedCallBack(int code, String msg);

    void getTaskDetailInfo(boolean isUseCache);

    List<SimpleStuAnswersBean> queryFirstPageRemarkStudentAnswerList();

    List<SimpleStuAnswersBean> queryNextPageRemarkStudentAnswerList();

    List<SimpleStuAnswersBean> queryNextPageStudentAnswerList();

    int[] querySelfCommentData();

    int[] queryFinalCommentData();

    boolean isSortByLikeNum();

    /**
     * Receives the per-answer results together with the request bean that was sent.
     */
    void sendAllReplySuccessCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans,TeacherReplyReqBean bean);

    void sendAllReplyFailedCallBack(int code, String msg);

    /**
     * The boolean echoes the branch the model took: true after an open request, false after a
     * close.
     */
    void doFinalCommentSuccessCallBack(boolean needOpen,List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans);

    /**
     * isOpen carries the same flag as needOpen in the success callback.
     */
    void doFinalCommentFailedCallBack(boolean isOpen,int code, String msg);

    void intStudentListDialog(int num);

    List<MenuBean> getMenuBeans(boolean isAsc);

    void setSortMethod(boolean isAsc);

    void startSingleCorrectActivity(boolean refreshCorrectComment,int startPath);

    void startSingleCorrectActivity(ArrayList<StudentAnswerInfo> studentAnswerInfos, int startPath);

    void initIntent(Intent intent);

    void onMsgEvent(String from, Object o);

    void startEditTeaAnswerActivity(boolean fromTool);
}
