/*
 * Declares the callbacks a fragment uses to tell its host activity about attachment, draft saving,
 * failed submission, button state, new or modified answer paths, and handwriting tool reset.
 */
package com.xh.stu.observer;

import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;

public interface ISimpleFragmentInteractionObserver {
    void attachedOnActivity();

    void prepareMyTempAnswerSuccess(SaveTempAnswerReqBean saveTempAnswerReqBean);

    void submitAnswerFailed();

    void setBtnEnable(boolean isLocalAnswer);

    void submitAnswerScreenShot(boolean isModify, List<SubmitAnswerReqBean.StuAnswer> answerPathList);

    void resetHandWritingToolsView(HandWritingView handWritingView);
}
