package com.xh.xhcore.common.base;

/**
 * View side of the presenter contract: what a presenter may ask of its screen.
 */
public interface IBaseView {
    void showToast(String msg);

    void showProgress(String... values);

    void hideProgress();
}
