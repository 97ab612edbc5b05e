/*
 * Presenter for the web view screen. Its constructor stores the view it is given and creates a
 * WebViewModel wired back to itself, so presenter and model refer to each other.
 */
package com.xh.webview.presenter.impl;

import com.xh.webview.model.IWebViewModel;
import com.xh.webview.model.impl.WebViewModel;
import com.xh.webview.presenter.IWebViewPresenter;
import com.xh.webview.ui.IWebViewView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class WebViewPresenter extends XhBasePresenter<IWebViewView> implements IWebViewPresenter {

    private IWebViewModel pptDisplayModel;
    private IWebViewView resourceCenterView;


    public WebViewPresenter(IWebViewView resourceCenterView) {
        this.resourceCenterView=resourceCenterView;
        pptDisplayModel=new WebViewModel(this);
    }

    public void downLoadResource(String url) {
        // mView is inherited from XhBasePresenter and is separate from resourceCenterView; the
        // method returns at once while mView is null.
        if(mView==null){
            return;
        }
    }
}
