package com.xh.synchronous.model.impl;

import com.xh.input.tea.teacher.model.impl.CompletionDetailModel;
import com.xh.synchronous.model.ISynCompletionDetailModel;
import com.xh.synchronous.presenter.ISynCompletionDetailPresenter;

/**
 * The blank detail of the sync classroom: the same requests as {@link CompletionDetailModel}.
 */
public class SynCompletionDetailModel extends CompletionDetailModel implements ISynCompletionDetailModel {

    /**
     * All behaviour is inherited from CompletionDetailModel. This subclass only binds the sync
     * presenter type.
     */
    public SynCompletionDetailModel(ISynCompletionDetailPresenter presenter) {
        super(presenter);
    }
}
