package com.xh.simple.stu.observer;

import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;

import java.util.List;

/**
 * What a short-answer answering fragment (handwriting, keyboard, image, long image) tells the
 * activity that hosts it: it is attached, its data is loaded, a temp answer or a screenshot of the
 * answer is ready to upload, submitting failed, and which handwriting view the toolbar drives.
 * simpleType of a screenshot is 0 handwriting, 1 keyboard, 2 image.
 */
public interface ISimpleFragmentInteractionObserver extends IBaseSimpleFragmentObserver {

    void onDataLoaded();

    void prepareMyTempAnswerSuccess(SaveTempAnswerReqBean saveTempAnswerReqBean);

    void submitAnswerFailed();

    void setBtnEnable(boolean isEnable);

    /**
     * thumbnailUrl and studentAnswerList go together into one submit; simpleType gives the answer
     * kind listed above.
     */
    void submitAnswerScreenShot(int simpleType, String thumbnailUrl, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> studentAnswerList);

    void resetHandWritingToolsView(HandWritingView handWritingView);
}
