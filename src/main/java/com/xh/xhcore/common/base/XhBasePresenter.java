package com.xh.xhcore.common.base;

/**
 * Presenter base: holds the view between attach and detach.
 */
public class XhBasePresenter<V> implements IBasePresenter {
    /**
     * Null before attach and after detach; check it before calling the view.
     */
    public V mView;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }
}
