/*
 * Presenter for the single-student answer view that adds nothing to the base presenter's
 * behaviour.
 */
package com.xh.choice.tea.choice.presenter.impl;

import com.xh.choice.tea.choice.ui.IChoiceStudentAnswerView;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.XhBasePresenter;

public class ChoiceStudentAnswerPresenter extends XhBasePresenter<IChoiceStudentAnswerView> implements IBasePresenter {

}
