/*
 * Declares the screen operations a presenter calls to show a completion task to a student: paged
 * answer lists, score and ranking, topic type, attached material, and dialogs for unfinished,
 * submitted, failed, deleted or timed-out states.
 */
package com.xh.stu.compeletion.completion.ui;

import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ICompletionStudentView extends IBaseView {
    void setMaterialRelation(boolean isRelation,MaterialInfoEntity materialInfoEntity);

    /**
     * Paging values arrive together with the entity list, so an implementation can decide from
     * this single call both whether more pages exist and which page to request next.
     */
    void refreshData(List<CompletionStuAnswerEntity> data, boolean hasMore, int nextPage, int loadPageNum, int pageNum);
    void showTaskDeleted();

    void refreshAdapter();

    void showStuScore(int score,int ranking, int totalScore);
    void showRankDialog(int ranking, int count);
    void setTopicType(int category,int type,int statusState);
    /**
     * 设置页面数据
     *
     * @param scoreList 选择题分数
     * @param currentNumber        当前题目编号
     * @param number             总题目数编号
     * @param stuTotalScore        学生总分
     */
    void setData(List<CompletionStuAnswerEntity> scoreList, int currentNumber, int number, int stuTotalScore, boolean isRectify);

    void showUnFinishDialog(int questionNums);

    void showSubmitDialog();
    void submitFailedDialog(int code, String msg);
    void setTimeout();
    void setRevisingDone();
    void hideOnRefresh();
    void showAttachMaterial(MaterialInfoEntity materialEntity);

}
