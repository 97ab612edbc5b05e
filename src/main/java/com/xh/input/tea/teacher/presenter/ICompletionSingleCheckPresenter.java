/*
 * Declares no methods beyond those inherited from IBasePresenter.
 */
package com.xh.input.tea.teacher.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface ICompletionSingleCheckPresenter extends IBasePresenter {
}
