/*
 * Contract for the paged list of student answers, implemented by SimpleTotalAnswersFragment: a
 * mode is chosen first, then each page query reports back as success or failure, with separate
 * calls for single-item updates and sort changes.
 */
package com.xh.simple.stu.ui;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * PK总览和个人打分的列表页面
 *
 */
public interface ISimpleStudentAnswerListView extends IBaseView {
    //设置列表数据模式
    void setStudentAnswerDataList(boolean isRemarkList);
    //列表页面分页查询成功or失败
    void queryOnePageStudentAnswerListSuccess(boolean isFirstPage, boolean isFinalScoreStart, List<SimpleStuAnswersBean> newData);
    void queryOnePageStudentAnswerListFail(boolean isFirstPage);
    //变更是否带入环节
    void updateFinalScoreStart(boolean isFinalScoreStart);
    //修改一条数据
    void updateStudentAnswerInfo(SimpleStuAnswersBean bean);
    //列表重新排序
    void changeSortMethod(boolean isAsc);

    /**
     * SimpleTotalAnswersFragment returns false here until its refresh layout has been looked up.
     */
    boolean isRefreshing();
}
