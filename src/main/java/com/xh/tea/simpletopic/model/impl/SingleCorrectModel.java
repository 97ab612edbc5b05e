/*
 * Stores the presenter passed to its constructor and nothing else; it declares no request methods
 * of its own.
 */
package com.xh.tea.simpletopic.model.impl;

import com.xh.tea.simpletopic.model.ISingleCorrectModel;
import com.xh.tea.simpletopic.presenter.ISingleCorrectPresenter;

public class SingleCorrectModel implements ISingleCorrectModel {
    private ISingleCorrectPresenter mPresenter;
    public SingleCorrectModel(ISingleCorrectPresenter presenter) {
        mPresenter = presenter;
    }
}
