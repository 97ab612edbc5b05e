/*
 * Contract between the sync blank-check page and its model. The page starts loading through
 * getNetData or getTeaCompletionTaskDetail. SynCompletionCheckModel answers through
 * getCompletionTaskSuccess or getTaskDetailFailed. getCurrentTeaAnswer serves one blank's answers
 * by index.
 */
package com.xh.synchronous.presenter;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

/**
 * 同步课堂-填空题批阅: loads the blank task and keeps the teacher's answer of each blank.
 */
public interface ISynCompletionCheckPresenter extends IBasePresenter {
    void getNetData(boolean isClassify, String taskId);

    void getTeaCompletionTaskDetail(String taskId, boolean isClassify);

    List<String> getCurrentTeaAnswer(int topicIndex);

    /**
     * SynCompletionCheckModel passes the answer sheet, the material entity and the material type
     * in this order.
     */
    void getCompletionTaskSuccess(CompletionAnswerSheetBean detailForStudentBean, MaterialInfoEntity taskDetailResponse, int materialId);

    void getTaskDetailFailed(int error, String msg, String data);
}
