/*
 * Defines the screen that the student image presenter drives: it receives built answers and
 * uploaded handwriting URLs, and it exposes edit state, local temporary answers, data refresh and
 * checks for intercepting requests or empty answers.
 */
package com.xh.stu.blank.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IStudentImageView extends IBaseView {

    /**
     * 改变界面是否可编辑的状态
     */
    void changeEditState(boolean canEdit);

    void getAnswerShots(boolean resubmit);

    void submitAnswer(List<SubmitAnswerReqBean.StuAnswer> answers);

    void uploadHandWritingFileSuccess(List<String> handDrawImgUrls);

    void saveLocalTempAnswer();

    void setNewStuAnswerData(String answer, int questionId, boolean isFill);

    void setNewImageData(MaterialInfoEntity materialInfoEntity);

    void showTaskDeleted();

    void prepareTempAnswerBean();

    boolean isRequestIntercept(boolean force);

    boolean checkAnswerIsEmpty();
}
