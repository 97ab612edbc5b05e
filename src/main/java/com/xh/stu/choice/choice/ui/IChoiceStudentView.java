package com.xh.stu.choice.choice.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * 学生端单选题 View
 */
public interface IChoiceStudentView extends IBaseView {

    /**
     * Supplies the answer list currently shown, so callers can read what the student has picked
     * before a submit is built from it.
     */
    List<TeaStudentTopicAnswerInfo> getAdapterData();

    /**
     * 作答时设置页面数据
     *
     * @param correct       题目数量
     * @param done          完成数量
     * @param total         全部数量
     * @param isCanCountDown 是否可以倒计时提交（未提交过，有作答题目，有时间限制）
     */
    void setViewData(List<TeaStudentTopicAnswerInfo> topicAnswerInfos,
                     int correct, int done, int total, boolean isCanCountDown);


    /**
     * 答案显示
     * @param submittedSucceed
     * @param correct
     * @param done
     * @param total
     */
    void submitSuccess(boolean submittedSucceed, int correct, int done, int total);
    /**
     *
     * 提交计时提交
     */
    void setTimeOut();


    /**
     * 展示提交对话框
     *
     * @param confirmDesc 确认内容
     */
    void showSubmitDialog(String title,String confirmDesc, String confirmBtnTitle);

    /**
     * 展示未完成对话框
     *
     * @param unDoneSize 未完成数量
     */
    void showUnFinishDialog(int unDoneSize);

    /**
     * 提交失败
     */
    void showSubmitFailed(String msg, int code);

    /**
     * 显示排名
     *
     * @param rank  排名
     * @param rankTotal 总数
     */
    void showRankDialog(int rank, int rankTotal);

    /**
     * 设置题目作答状态布局显示
     *
     * @param topicStateType TopicStateType.submit提交状态
     *                       TopicStateType.answer正常作答状态
     *                       TopicStateType.correct进行订正状态
     */
    void setTopicStateType(int topicStateType);

    /**
     * 隐藏刷新布局
     */
    void hideSwipRefreshLayout();

    /**
     * 领取附件题目
     *
     * @param materialInfo
     */
    void showAttachMaterial(MaterialInfoEntity materialInfo);

    /**
     * 任务已删除，退出当前页面
     */
    void showTaskDeleted();

    /**
     * 显示得分情况
     * @param total 总的题目数量
     * @param correct 正确数量
     * @param wrong 错误数量
     */
    void showStuScore(int total, int correct, int wrong);

}
