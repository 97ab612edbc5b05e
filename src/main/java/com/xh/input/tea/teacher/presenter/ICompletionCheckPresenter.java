/*
 * Declares the presenter contract for checking a whole task's answers. Teacher answers are stored
 * and read per blank index as lists of strings. Finished and unfinished students come back as
 * lists of StudentAnswerInfo. checkSetAnswerFinish takes a list of CompletionSingle and returns a
 * boolean. The task, answer and revising requests each have separate success or failure methods,
 * and some failures carry a code, a message and an original message.
 */
package com.xh.input.tea.teacher.presenter;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface ICompletionCheckPresenter extends IBasePresenter {

    void setCurrentTeaAnswer(int index, List<String> answerList);

    List<String> getCurrentTeaAnswer(int index);

    void setAttachDetail(String localPath, boolean isImg, String materialId,int index);

    void getTaskDetail(String taskId);

    void setCorrectAnswer(String taskId);

    void setAnswerSuccess();

    void getStudentAnswer(String taskId, boolean isFinish);

    void getCurrentRelation();

    void getTaskDetailFailed(int code, String msg, String originMsg);

    void getStuAnswerSuccess(boolean isFinish);

    ArrayList<StudentAnswerInfo> getFinishStuList();

    ArrayList<StudentAnswerInfo> getUnFinishStuList();

    void setRevising(String studentId);

    void setRevisingSuccess();

    void setRevisingFailed(int code, String msg, String originMsg);

    void getTaskSuccess(CompletionAnswerSheetBean completionAnswerSheetBean, MaterialInfoEntity materialInfoEntity,int type);

    void doForceHandIn(String taskId);

    boolean checkSetAnswerFinish(List<CompletionSingle> listTemp);
}
