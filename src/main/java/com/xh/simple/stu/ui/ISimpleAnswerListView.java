package com.xh.simple.stu.ui;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * The class's answer list shown inside the short-answer screen (SimpleAnswerListFragment).
 */
public interface ISimpleAnswerListView extends IBaseView {

    /**
     * Switches between the whole list and the remarked list, and reloads it.
     */
    void setStudentAnswerDataList(boolean isRemarkList);

    /**
     * isFirstPage tells whether this page starts the list. isScoreOpen comes with every page.
     */
    void queryOnePageStudentAnswerListSuccess(boolean isFirstPage, boolean isScoreOpen, List<SimpleStuAnswersBean> newData);

    /**
     * isFirstPage tells whether the failed load was the first page.
     */
    void queryOnePageStudentAnswerListFail(boolean isFirstPage);

    void setScoreIsOpen(boolean scoreIsOpen);

    void updateStudentAnswerInfo(SimpleStuAnswersBean bean);

    /**
     * True when the list is not being pulled to refresh.
     */
    boolean swipeIsNotRefreshing();

    void endSwipeRefresh();

    /**
     * Only the like count of the student with this stuId changes.
     */
    void updateStudentLikeNum(int stuId, int likeNum);

    /**
     * Hands the list its task type, sort and remark state and loads it.
     */
    void initStudentAnswerList(int taskType, boolean isSortByLikeNum, boolean isRemark);

    /**
     * true sorts by like count.
     */
    void changeSortMethod(boolean isSortByLikeNum);
}
