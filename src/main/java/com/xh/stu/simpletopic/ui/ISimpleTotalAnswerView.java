/*
 * Declares what the whole-task answer screen must implement; it overlaps the single-answer
 * interface but adds fragment switching with a Bundle, sort and mark buttons, a countdown, submit
 * success with a result bean, a self-comment dialog and a dialog for other students' answers.
 */
package com.xh.stu.simpletopic.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.xh.stu.bean.result.CommonResBean;

public interface ISimpleTotalAnswerView {

    void setSimpleFragment(Fragment singleFragment, boolean isSimpleFragment, Bundle newDataBundle);

    void setChangeSortBtnVisibility(boolean b);

    void setMarkBtnVisibility(boolean b);

    void saveLocalTempAnswer();

    void setWriteTypeVisibility(boolean isShowWrite);

    void setSubmitBtnVisibility(boolean isShowSubmit);

    void setHandWritingToolVisibility(boolean isCoSketchpad, int pageNo, boolean isReplace);

    void setInviteVisibility(boolean isShowInvite);

    void showTaskDeleteDialog();

    void setNewImageData(String path);

    void setTeaAnswerVisibility(boolean isShowTeaAnswer);

    void setMaterialInfo(String materialUrl, int showMateriaType, int maxPageNo);

    void updateTakePicturePermission(boolean isShowTakePicture);

    void setCountDownVisibility(boolean isCountDownUI, int countDownType);

    void submitAnswerSuccess(CommonResBean commonResBean);

    void getScreenAnswerShots(boolean isNeedRtc, boolean isShowStuNo);

    void submitAnswerFailed();

    void resetState();

    void changeCropStateUI(boolean isCropping);

    void setLikeNum(boolean isShowLike, boolean isEnabled, int style);

    /**
     * Unlike the single-answer version, this takes no screen-state flag, only the like flag and
     * the page number.
     */
    void confirmOrCancelLike(boolean b, int pageNo);

    void openAudioMaterialTask(String given, int pageNo);

    void openAudioMaterialTask(boolean canRecord);

    void addFloatingPicView(String picPath);

    void showSelfCommentDialog(boolean isCanUseStuAnswer, boolean isSerial);

    /**
     * Takes the page number as a String, while the single-answer version of this method takes no
     * arguments.
     */
    void showJumpMyAnswer(String ppt_page_No);

    void showLookOtherStuAnswersDialog(int pageNo);
}
