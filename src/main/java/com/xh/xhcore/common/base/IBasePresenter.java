package com.xh.xhcore.common.base;

/**
 * Marker for presenters; the attach/detach life is given by {@link XhBasePresenter}.
 */
public interface IBasePresenter {
}
