/*
 * Screen showing one student's answers, score and rank, plus the result of setting teacher
 * answers.
 */
package com.xh.input.tea.teacher.ui;

import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 *  显示一名学生填空结果
 */
public interface ICompletionSingleStuCheckView extends IBaseView {

    void showCompletionData(List<CompletionSingle> answers, int eachRowNum, boolean isCorrect);

    void setAnswerSuccess();

    /**
     * CompletionSingleStuCheckPresenter passes the number of questions that still have no answer
     * set.
     */
    void showUnFinishDialog(int finishCount);

    void showTimeAndPoints(int time, int points);

    void showStuScore(int score, int ranking, int totalCount);
}
