/*
 * List screen for classmates' answers that refreshes single entries by student id, ends
 * pull-to-refresh, and switches the sort mode.
 */
package com.xh.stu.simpletopic.ui;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.xhcore.common.base.IBaseView;

public interface ISimpleStuAnswersView extends IBaseView {
    /**
     * The flag tells the view whether enough answers exist to fill the list.
     */
    void setStudentAnswerDataList(boolean isStuAnswerDataNumEnough);

    void updateStudentAnswerInfo(Integer stuId, SimpleStuAnswersBean simpleStuAnswersBean);

    void endSwipeRefresh();

    void changeSortMethod(boolean isSortBySubmitTime);
}
