/*
 * Presenter contract for the student answer screen that adds no methods.
 */
package com.xh.choice.tea.choice.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IChoiceStudentAnswerPresenter extends IBasePresenter {

}
