/*
 * Declares the callbacks a presenter uses to give a synchronous choice-question screen its
 * results: the answer list with its topic type, deleted-task and failed-load states, the task's
 * material record, and a student's score and rank.
 */
package com.xh.business_module.synchronous.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ISynChoiceAnswerView extends IBaseView {

    /**
     * 展示学生选择题信息
     *
     * @param studentAnswerInfos info
     * @param topicType          题目类型，2 为判断题
     */
    void setChoiceData(List<TeaStudentTopicAnswerInfo> studentAnswerInfos, int topicType);

    void showTaskDeleted();

    void showGetTaskFailed();

    void showMaterialInfo(MaterialInfoEntity info);

    /**
     * The fragment in this document treats a negative score as the signal to drop its score
     * header.
     */
    void showStuScore(int score, int rank, int count);
}
