/*
 * Screen contract that lets a presenter push topic fragments, material info, answer images,
 * submission results and the visibility of each toolbar control to the simple-topic answer screen.
 */
package com.xh.stu.simpletopic.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.stu.bean.result.CommonResBean;

public interface ISimpleAnswerView {
    /**
     * 设置静态数据
     *
     * @param fragment
     * @param isNeedShowProgress 是否需要显示请求框
     */
    void setSimpleTopicData(Fragment fragment, boolean isNeedShowProgress, Bundle bundle);

    /**
     * 改变截取按钮的状态
     */
    void changeCropStateUI(boolean isCrop);

    /**
     * 更新材料信息
     *
     * @param materialInfoEntity
     * @param isUpdateTaskMaterialNo 是否更新任务样板号
     */
    void setMaterialInfo(MaterialInfoEntity materialInfoEntity, int isUpdateTaskMaterialNo);

    void addFloatingPicView(String materialURL);

    void saveTempAnswerSuccess();

    /**
     * 更新UI
     */
    void resetState();

    /**
     * Same signature as the handwriting view's method, while the keyboard view's variant has no
     * addImg argument.
     */
    void setNewStuAnswerData(String answerPicUrl, int type, boolean addImg);

    void changeStudentAnswer(boolean isTeachingStudentAnswer);

    /**
     * Receives the server result bean, while the failure callback at submitAnswerFailed takes no
     * arguments.
     */
    void submitAnswerSuccess(CommonResBean commonResBean);

    /**
     * 任务结束
     */
    void showTaskDeleteDialog();

    /**
     * 提交答案失败
     */
    void submitAnswerFailed();

    void submitMyAnswer();

    void showJumpMyAnswer();

    /**
     * 显示看别人答案的弹框
     */
    void showLookOtherStuAnswersDialog(int studentId);

    /**
     * @param isChecked
     * @param isCanDrawLine                 是否可以画线，用于题目悬浮后不能画线
     */
    void setHandWritingToolVisibility(boolean isChecked, int writeType, boolean isCanDrawLine);

    /**
     * 是否显示学生笔迹
     *
     * @param isChecked
     */
    void setTeaAnswerVisibility(boolean isChecked);

    /**
     * 是否显示语音输入
     *
     * @param isChecked
     */
    void setWriteTypeVisibility(boolean isChecked);

    void setSaveAnswerVisibility(boolean isVisibility);

    void setAdjustVisibility(boolean isVisibility);

    void setMarkBtnVisibility(boolean isVisibility);

    void setChangeSortBtnVisibility(boolean isVisibility);

    /**
     * Unlike the other visibility setters, this one also takes an int show state.
     */
    void setCountDownVisibility(boolean isVisibility, int allShowState);

    /**
     * The previous-answer and next-answer buttons are toggled independently by the two flags.
     */
    void setLastAndNextAnswerBtnVisibility(boolean isLastAnswerBtnVisibility, boolean isNextAnswerBtnVisibility);

    void setSubmitBtnVisibility(boolean isVisibility);

    /**
     * 显示题目评论对话框
     *
     * @param isTag
     * @param isMyTask
     */
    void showSelfCommentDialog(boolean isTag, boolean isMyTask);

    /**
     * 设置收藏的状态
     *
     * @param isCollect
     * @param isSend
     * @param likeNum
     */
    void setLikeNum(boolean isCollect, boolean isSend, int likeNum);

    /**
     * 收藏成功
     *
     * @param isCollect
     * @param isInControl
     * @param likeNum
     */
    void confirmOrCancelLike(boolean isCollect, boolean isInControl, int likeNum);

    void setInviteVisibility(boolean isVisibility);

    /**
     * 改变答案和题目的布局的位置
     *
     * @param isShutDown
     */
    void getScreenAnswerShots(boolean isShutDown, boolean frameUpDownLayout);

    /**
     * Overloaded by the two-argument form below, which also passes a task state string and an
     * answer show state.
     */
    void doOpenOrCloseTask();

    void updateTakePicturePermission(boolean isAllow);


    void doOpenOrCloseTask(String taskState, int subjectiveAnswerShowState);

    /**
     * Takes a whole material entity, whereas setMaterialInfo also carries the task material-number
     * flag.
     */
    void setNewImageData(MaterialInfoEntity newMaterial);
}
