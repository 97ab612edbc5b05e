package com.xh.choice.tea.choice.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * View contract for the shared answer screen. As ChoiceAnswerFragment implements it, a negative
 * point in showStuScore removes the score header, showTimeConsuming acts only in the all-students
 * mode, and getStudentAnswer returns null before any topic list has been loaded.
 */
public interface IChoiceAnswerView extends IBaseView {
    /**
     * 设置题目数据
     *
     * @param choiceTopics  题目集合
     * @param questionStyle topic 类型
     */
    void setChoiceData(List<TeaStudentTopicAnswerInfo> choiceTopics, int questionStyle);

    /**
     * 设置答案状态成功
     */
    void setShowSetAnswerSuccess();

    /**
     * 获取选择题列表数据
     *
     * @return 当前问题
     */
    List<TeaStudentTopicAnswerInfo> getStudentAnswer();

    /**
     * 隐藏刷新界面
     */
    void hideSwipRefresh();

    /**
     * 本次答题中个人的积分和排名情况
     *
     * @param point   总积分
     * @param ranking 学生排名
     * @param total   总学生数
     */
    void showStuScore(int point, int ranking, int total);

    /**
     * 显示教材信息
     *
     * @param materialInfoEntity 教材信息
     */
    void showMaterialInfo(MaterialInfoEntity materialInfoEntity);

    /**
     * 获取教材信息成功
     */
    void getMaterialSuccess(MaterialInfoEntity materialInfoEntity);

    /**
     * 显示时间和分数
     */
    void showTimeAndPoints(int cost, int total);

    /**
     * 显示答题耗时
     * @param destroyTime 结束时间戳
     * @param currentTime 当前时间戳
     * @param isReport 是否上报
     * @param startTime 开始作答时间戳
     */
    void showTimeConsuming(long destroyTime, long currentTime, boolean isReport, long startTime);

    /**
     * 任务删除
     */
    void showTaskDeleted();

    /**
     * 存在未设答案时的确认弹窗
     */
    void showUnFinishDialog(int notAnswerPeopleNumber);

    /**
     * 刷新数据
     */
    void refreshData();
}
