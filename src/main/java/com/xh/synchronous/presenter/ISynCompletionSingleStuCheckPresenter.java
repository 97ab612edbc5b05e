/*
 * Contract between the single-student blank page and its model. Requests go out through getNetData
 * or getSingleStuAnswerFromNet. SynCompletionSingleStuCheckModel reports back through
 * getStuTaskSuccess or getStuTaskFailed.
 */
package com.xh.synchronous.presenter;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

/**
 * 同步课堂-单个学生填空作答: loads one student's answers of the blank task.
 */
public interface ISynCompletionSingleStuCheckPresenter extends IBasePresenter {
    void getNetData(boolean isTeacher, String examCode, int stuId);

    void getSingleStuAnswerFromNet(String taskId, int accountId, boolean isTeacher);

    List<String> getCurrentTeaAnswer(int position);

    /**
     * The model passes the answer sheet, the material entity and the material type in this order.
     */
    void getStuTaskSuccess(CompletionAnswerSheetBean completionSingleTaskDetailInfo, MaterialInfoEntity material, int examResourceId);

    /**
     * action receives CompletionTaskNetManager's httpMsg.
     */
    void getStuTaskFailed(int errCode, String msg, String action);
}
