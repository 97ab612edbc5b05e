package com.xh.synchronous.presenter;

import com.xh.choice.tea.choice.presenter.IChoiceDetailAnswerPresenter;

/**
 * 同步课堂-查看各选项作答信息: the same callbacks as the choice option detail outside sync.
 */
public interface ISynChoiceDetailAnswerPresenter extends IChoiceDetailAnswerPresenter {
}
