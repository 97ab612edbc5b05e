/*
 * Callbacks that CompletionSingleStuCheckPresenter drives: one student's answers with row layout
 * and correction flag, score and ranking, time and points, answer saving and unset-question count.
 */
package com.xh.tea.completion.teacher.ui;

import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ICompletionSingleStuCheckView extends IBaseView {

    //设置时间和总分
    void showTimeAndPoints(int time, int points);

    //展示完型填空的题目和答案
    void showCompletionData(List<CompletionStuAnswerEntity> completionConList,int eachRowNum,int isCorrected);

    //答案设置成功
    void setAnswerSuccess();

    //显示该同学的成绩信息
    void showStuScore(int totalPoint,int ranking,int totalCount);

    //展示提交未完成的弹框
    void showUnFinishDialog(int unFinishCount);
}
