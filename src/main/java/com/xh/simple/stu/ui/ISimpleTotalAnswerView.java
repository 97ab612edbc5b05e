/*
 * Declares what the PK overview and personal scoring screen must offer. It replaces the hosted
 * fragment along with a Bundle of arguments and updates like counts and material tasks. It also
 * shows a self-comment prompt with an optional countdown, toggles the mark, submit, write-type and
 * handwriting tools, and captures answer screenshots. It reports submit results and can open a
 * dialog for viewing another student's answers. Unlike ISimpleSingleAnswerView, submit success
 * carries a CommonResBean, and confirmOrCancelLike takes no timer flag.
 */
package com.xh.simple.stu.ui;

import android.os.Bundle;

import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.stu.bean.result.CommonResBean;

/**
 * PK总览和个人打分Fragment的接口
 *
 */
public interface ISimpleTotalAnswerView {
    void setSimpleFragment(BaseSimpleFragment newFragment, boolean isResetState, Bundle bundle);

    void resetState();

    void setLikeNum(boolean isSimpleFlagLike, boolean isFromTimer, int likeNum);

    void confirmOrCancelLike(boolean isSimpleFlagLike, int likeNum);

    void addFloatingPicView(String picUrl);

    void openOrCloseMaterialTask(boolean isOpen);

    void openOrCloseMaterialTask(String materialUrl, int materialType);

    void setMaterialInfo(String materialUrl, int materialType, int materialTaskId);

    void setChangeSortBtnVisibility(boolean visibility);

    void showSelfCommentDialog(boolean isFromTimer, boolean isInitialAppraiseLevel);
    void setCountDownVisibility(boolean visibility, int time);
    void setMarkBtnVisibility(boolean visibility);
    void setSubmitBtnVisibility(boolean visibility);
    void showTaskDeleteDialog();
    /**
     * Unlike the single-answer view, the answer address is handed in by the caller here.
     */
    void showJumpMyAnswer(String answerUrl);
    void setWriteTypeVisibility(boolean visibility);
    void setHandWritingToolVisibility(boolean isShow, int writeColor, boolean undoRedoEnable);
    void saveLocalTempAnswer();

    void setInviteVisibility(boolean isShow);

    void setTeaAnswerVisibility(boolean isShow);

    void updateTakePicturePermission(boolean permission);

    void setNewImageData(String imageUrl);

    void getScreenAnswerShots(boolean withoutSubmit, boolean isGallery);

    void submitAnswerSuccess(CommonResBean result);

    void submitAnswerFailed();

    /**
     * The student id selects whose answers the dialog should show.
     */
    void showLookOtherStuAnswersDialog(int stuId);
}
