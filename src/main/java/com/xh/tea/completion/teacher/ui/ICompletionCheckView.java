/*
 * View contract for the teacher's whole-task fill-in checking screen. It receives question data
 * and totals, results of setting answers, revising and forced submission, and refresh state. It
 * also receives deletion of the task, linked material and timing information.
 */
package com.xh.tea.completion.teacher.ui;

import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ICompletionCheckView extends IBaseView {


    //刷新问答数据
    void refreshCompletionData(List<CompletionContentEntity> completionConList,boolean isSelf);
    //设置时间和总分
    void showTimeAndPoints(int time, int points);
    //展示完型填空的题目和答案
    void showCompletionData(List<CompletionContentEntity> completionConList,int left);

    //答案设置成功
    void setAnswerSuccess();

    //设置正在批阅成功回调
    void setRevisingSuccess();

    //强制提交失败
    void forceHandInFailed();

    //强制提交成功
    void forceHandInSuccess();

    //关闭刷新布局
    void hideSwipeRefresh();

    //设置刷新界面
    void setRefreshUi(int recordId,int maxId);

    /**
     * Takes no arguments, unlike most callbacks here.
     */
    void showTaskDeleted();

    //展示资料信息
    void showMaterialInfo(MaterialInfoEntity materialInfo);

    //获取资料信息成功
    void getMaterialSuccess(MaterialInfoEntity materialInfo);

    //设置资料的关联性
    void setMaterialRelation(boolean canCancel,MaterialInfoEntity materialInfo);

    //展示提交未完成的弹框
    void showUnFinishDialog(int unFinishCount);

    //展示耗时信息
    void showTimeConsuming(long startTime,long endTime,boolean isFinish,long spendTime);
}
