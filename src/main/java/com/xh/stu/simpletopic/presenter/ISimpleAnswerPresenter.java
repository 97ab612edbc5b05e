/*
 * Declares the operations a student answer screen can ask of its presenter. They cover loading
 * task and answer detail, answer caching and upload, screenshot submission, likes, marking and
 * invite states, and moving to the previous or next student's answer. Two callback pairs return
 * the outcome of posted requests. The remaining methods receive Activity results, launch intents
 * and string-typed events forwarded from the screen.
 */
package com.xh.stu.simpletopic.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.stu.bean.result.CommonResBean;

import java.util.List;

public interface ISimpleAnswerPresenter {

    void whetherShowShelfDialog(boolean isPortrait, boolean needCheckMainView, boolean isNeedRetractKeyboardAfterSave);

    void clearStartTime();

    void getTaskDetail();

    boolean isCurrentTaskId(ChannelForceHandInBean message, boolean isAnswering);

    boolean isFromAnswerList();

    boolean isMyAnswer();

    boolean isSingleStuAnswer();

    void decideNeedDownload(String studentId, MaterialInfoEntity materialInfoEntity);

    boolean whetherSaveAnswerCache();

    void setClockView();

    void setInviteVisibility();

    void postOnlineTempAnswer(SaveTempAnswerReqBean saveTempAnswerReqBean);

    /**
     * Success and failure counterparts for posting a question answer; failure gets the numeric
     * code and message of the failed request.
     */
    void postQuestionAnswerSuccessCallBack(CommonResBean o);

    void postQuestionAnswerFailedCallBack(int code, String msg);

    void takePictures();

    void confirmOrCancelLike(boolean isLike);

    void startStudentCorrectActivity();

    void startEditTeaAnswerActivity(boolean isTask);

    void openOrCloseMaterialView();

    void setSubmitVisibility();

    void setHandWritingToolsViewVisibility(boolean likeMode);

    void changeMarkState(boolean isMark);

    void startEditState();

    /**
     * Same signature as Activity.onActivityResult, so the screen can forward its results
     * unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void changeInviteState(boolean isEditInviteState);

    /**
     * Flags choose whether the screenshot is submitted directly and whether it is taken without
     * user-visible feedback; the list supplies the answers to send.
     */
    void submitAnswerScreenShot(boolean isSubmitDirectly, boolean isSlientScreenShot, List<SubmitAnswerReqBean.StuAnswer> stuAnswerList);

    void setSortByLikeNum(boolean isSortByLikeNum);

    void setLastStuAnswerData();

    void setNextStuAnswerData();

    void getMyAnswerDetail();

    void resetLastAndNextAnswerBtnVisibility();

    void setAdjustBtnVisibility();

    void submitAgainCallBack(CommonResBean o);

    void getIntentData(Intent intent);

    /**
     * Receives broadcast events as a type string plus an untyped payload that the implementation
     * must cast according to the type.
     */
    void onMsgEvent(String type, Object object);

    void setMyAnswerData();

    boolean isAnswering();

    Bundle getFragmentBundle();
}
