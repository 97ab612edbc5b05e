/*
 * Declares what a single-question student answer screen must implement so other code can drive it.
 * Most methods take a boolean that shows or hides one control; others hand over answer, page or
 * material data, open dialogs, or report save and submit results. The interface holds no state, so
 * the order of calls is left to the caller and the implementer.
 */
package com.xh.stu.simpletopic.ui;

import androidx.fragment.app.Fragment;

public interface ISimpleSingleAnswerView {


    void saveLocalTempAnswer();

    void setWriteTypeVisibility(boolean isShow);

    void setAdjustVisibility(boolean isShow);

    void setInviteVisibility(boolean isShow);

    void setSubmitBtnVisibility(boolean isShow);

    void setSaveAnswerVisibility(boolean isShow);

    void setHandWritingToolVisibility(boolean isCoSketchpad, int pageNo, boolean isReplace);

    void setMaterialInfo(String materialUrl, int materialType, int materialIndex);

    void updateTakePicturePermission(boolean isShow);

    void showTaskDeleteDialog();

    void setNewStuAnswerData(String answerId, int pageNo, boolean isQuestionPage, int taskType);

    void setLastAndNextAnswerBtnVisibility(boolean canShowLastBtn, boolean canShowNextBtn);

    void setSingleFragment(Fragment singleFragment, boolean objective);

    void setTeaAnswerVisibility(boolean isShow);

    void saveTempAnswerSuccess();

    void getScreenAnswerShots(boolean isNeedRtc, boolean isShowStuNo);

    void showJumpMyAnswer();

    void submitAnswerFailed();

    void changeCropStateUI(boolean isCropping);

    void setLikeNum(boolean isShowLike, boolean isEnabled, int style);

    void confirmOrCancelLike(boolean b, boolean screenState, int pageNo);

    void openAudioMaterialTask(boolean isStartRecord);

    /**
     * Overload of the boolean form above; Java chooses between them by argument types, so a call
     * with a String and an int lands here.
     */
    void openAudioMaterialTask(String audioPath, int pageNo);

    void addFloatingPicView(String picPath);

    void resetState();

    void changeStudentAnswer(boolean resetSketchPadImage);

    void startShotScreenAnswerDelay();



}
