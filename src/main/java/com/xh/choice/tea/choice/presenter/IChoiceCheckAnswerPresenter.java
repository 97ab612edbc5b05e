/*
 * Presenter contract for the check-answer screen that offers only a forced hand-in.
 */
package com.xh.choice.tea.choice.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IChoiceCheckAnswerPresenter extends IBasePresenter {

    /**
     * 强制收卷
     */
    void doForceHandIn(String taskId);

}
