package com.xh.xhcore.common.base;

/**
 * View side of the presenter contract: what a presenter may ask of its screen.
 */
public interface IBaseView {
    void showToast(String msg);

    /**
     * The base activity and fragment show nothing here; screens override it to show the values.
     */
    void showProgress(String... values);

    void hideProgress();

    /** A request of the view failed with these messages; views that show nothing for it keep this. */
    default void requestFailed(String... messages) {
    }
}
