package com.xh.simple.stu.model.impl;

import com.xh.simple.stu.model.ISimpleImageModel;
import com.xh.simple.stu.presenter.ISimpleImagePresenter;

/**
 * Model of the image answer screen, bound to its presenter.
 */
public class SimpleImageModel implements ISimpleImageModel {
    private final ISimpleImagePresenter mPresenter;

    /**
     * One model per presenter; the reference is held for the model's life.
     */
    public SimpleImageModel(ISimpleImagePresenter presenter) {
        mPresenter = presenter;
    }
}
