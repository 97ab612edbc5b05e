/*
 * Declares the operations a single-question answering and photo-upload screen exposes so other
 * code can drive it. These cover swapping in the current answer fragment and showing a new
 * student's answer. They also cover capturing screenshots of the answer, reporting save and submit
 * outcomes, updating like counts, opening course material, and toggling individual buttons and
 * tools. Only the contract is declared here; the call order and threading are left to
 * implementers.
 */
package com.xh.simple.stu.ui;

import com.xh.simple.comm.ui.BaseSimpleFragment;

/**
 * 单题作答、上拍Activity的接口
 *
 */
public interface ISimpleSingleAnswerView {
    void setSingleFragment(BaseSimpleFragment newFragment, boolean isReset);

    void resetState();

    void setNewStuAnswerData(String headIconUrl, int stuId, boolean isAnswerFirstStart, int currentStuIndex);

    void startShotScreenAnswerDelay();

    void getScreenAnswerShots(boolean withoutSubmit, boolean isGallery);

    void saveTempAnswerSuccess();

    void submitAnswerSuccess();

    void submitAnswerFailed();

    void setLikeNum(boolean isSimpleFlagLike, boolean isFromTimer, int likeNum);

    void confirmOrCancelLike(boolean isSimpleFlagLike, boolean isFromTimer, int likeNum);

    void addFloatingPicView(String picUrl);

    void openOrCloseMaterialTask(boolean isOpen);

    /**
     * Overload of the boolean variant above: it takes the material's address and type instead of
     * an open or close flag.
     */
    void openOrCloseMaterialTask(String materialUrl, int materialType);

    void setMaterialInfo(String materialUrl, int materialType, int materialTaskId);

    void setSaveAnswerVisibility(boolean visibility);
    void setSubmitBtnVisibility(boolean visibility);
    void showTaskDeleteDialog();
    void showJumpMyAnswer();
    void setAdjustVisibility(boolean visibility);
    void setWriteTypeVisibility(boolean visibility);
    void setHandWritingToolVisibility(boolean isShow, int writeColor, boolean undoRedoEnable);
    void setInviteVisibility(boolean isShow);
    void setTeaAnswerVisibility(boolean isShow);
    /**
     * Both flags are passed together so one call can update the previous and next answer buttons
     * at once.
     */
    void setLastAndNextAnswerBtnVisibility(boolean hasLast, boolean hasNext);

    void updateTakePicturePermission(boolean permission);

    void changeStudentAnswer(boolean isNext);

    void saveLocalTempAnswer();
}
