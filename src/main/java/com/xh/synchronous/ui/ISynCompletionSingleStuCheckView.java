/*
 * The single-student presenter drives this page through these calls: the blank list with a column
 * count and a flag, the task material, a failure state, and the student's score with ranking out
 * of a total count.
 */
package com.xh.synchronous.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * 同步课堂-单个学生填空作答 page (SynCompletionSingleStuCheckFragment).
 */
public interface ISynCompletionSingleStuCheckView extends IBaseView {
    void showCompletionData(List<CompletionSingle> singleList, int mColumNum, boolean isTeaCurrentSetAnswer);

    void showGetTaskFailed();

    void showMaterialInfo(MaterialInfoEntity bean);

    void showStuScore(int score, int ranking, int totalCount);
}
