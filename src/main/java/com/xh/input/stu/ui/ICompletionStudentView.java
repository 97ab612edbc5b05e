/*
 * Declares what the student fill-in-the-blank screen must support: the calls its logic makes to
 * refresh the answer list, show timeouts, attached material, scores and rank, and to react to
 * submit results, a deleted task or the end of revising.
 */
package com.xh.input.stu.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ICompletionStudentView extends IBaseView {
    void refreshAdapter();

    void refreshData(final List<CompletionSingle> studentAnswerList, boolean isSuccess, boolean hasSelf, int answerId, int correctAnswer);

    void setTimeout();

    void setMaterialRelation(boolean isSuccess, MaterialInfoEntity infoEntity);

    /**
     * Takes the answer list together with its total, the answer id and the correct-answer value,
     * so the view can render the list and the counts in one call.
     */
    void setData(List<CompletionSingle> studentAnswerList, int total, int answerId, int correctAnswer, boolean hasSelf);

    void setTopicType(int topicType, boolean isShowStuAnswer, boolean isShowTeaAnswer);

    void showUnFinishDialog(int needFinishTopicCount);

    void showSubmitDialog();

    void submitFailedDialog(int errorCode, String msg);

    void showStuScore(int score, int rank, int total);

    void hideOnRefresh();

    void showAttachMaterial(MaterialInfoEntity infoEntity);

    void showRankDialog(int rank, int rankRadius);

    void showTaskDeleted();

    void setRevisingDone();
}
