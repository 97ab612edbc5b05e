package com.xh.yktwebview.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

/**
 * The web page screen's presenter: fetches a resource the page asks for.
 */
public interface IYktWebViewPresenter extends IBasePresenter {

    /**
     * sourceId is the resource the page asked for.
     */
    void downLoadResource(String sourceId, boolean isTip);
}
