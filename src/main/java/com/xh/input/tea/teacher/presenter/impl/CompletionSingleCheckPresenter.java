/*
 * Binds ICompletionSingleCheckView to the base presenter and implements
 * ICompletionSingleCheckPresenter, with no members of its own.
 */
package com.xh.input.tea.teacher.presenter.impl;

import com.xh.input.tea.teacher.presenter.ICompletionSingleCheckPresenter;
import com.xh.input.tea.teacher.ui.ICompletionSingleCheckView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class CompletionSingleCheckPresenter extends XhBasePresenter<ICompletionSingleCheckView> implements ICompletionSingleCheckPresenter {
}
