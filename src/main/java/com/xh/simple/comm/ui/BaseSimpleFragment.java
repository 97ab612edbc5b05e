/*
 * Abstract fragment base that gives default hooks for answer editing. Every hook has an empty body
 * except two: checkAnswerIsEmpty returns true and checkInsertImageIsNotFull returns false. A
 * subclass that does not override a hook gets no effect, or that fixed result.
 */
package com.xh.simple.comm.ui;

import com.xh.common.base.BaseFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

public abstract class BaseSimpleFragment<V, T extends XhBasePresenter<V>> extends BaseFragment<V, T> {

    public void changeWriteType(boolean isCanWrite) {

    }

    public void reloadImageUrl(String url) {

    }

    public void setNewStuAnswerData(String textReply, int time, int answerType, boolean isUpdate) {

    }

    public void onImageRotate() {

    }

    public void setIsCanFling(boolean canFling) {


    }

    public void setNewTeacherMaterial(String material) {
    }

    public void getAnswerShots(boolean isGroup, boolean isClickSubmit) {

    }


    public void prepareTempAnswerBean() {

    }

    public void saveLocalTempAnswer() {

    }

    /**
     * Unless overridden, the answer always counts as empty, so any caller that checks it before
     * submitting sees nothing to send.
     */
    public boolean checkAnswerIsEmpty() {
        return true;
    }


    public void changeEditState(boolean b) {
    }

    /**
     * Unless overridden, this always returns false, the "full" answer.
     */
    public boolean checkInsertImageIsNotFull() {

        return false;
    }


    public void addFloatingImageView(String imageBase64) {

    }
}
