package com.xh.synchronous.presenter;

import com.xh.input.tea.teacher.presenter.ICompletionDetailPresenter;

/**
 * 同步课堂-填空题各空答题情况: the same requests and callbacks as the blank detail outside sync.
 */
public interface ISynCompletionDetailPresenter extends ICompletionDetailPresenter {
}
