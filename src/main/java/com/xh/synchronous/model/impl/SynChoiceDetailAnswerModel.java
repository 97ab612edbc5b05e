package com.xh.synchronous.model.impl;

import com.xh.choice.tea.choice.model.impl.ChoiceDetailAnswerModel;
import com.xh.synchronous.model.ISynChoiceDetailAnswerModel;
import com.xh.synchronous.presenter.ISynChoiceDetailAnswerPresenter;

/**
 * The choice option detail of the sync classroom: the same requests as {@link ChoiceDetailAnswerModel}.
 */
public class SynChoiceDetailAnswerModel extends ChoiceDetailAnswerModel implements ISynChoiceDetailAnswerModel {

    /**
     * Adds nothing: the presenter goes to ChoiceDetailAnswerModel, which does every request and
     * callback.
     */
    public SynChoiceDetailAnswerModel(ISynChoiceDetailAnswerPresenter presenter) {
        super(presenter);
    }
}
