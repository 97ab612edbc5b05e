/*
 * Model that keeps the presenter passed to its constructor for its whole lifetime;
 * WebViewPresenter passes itself here.
 */
package com.xh.webview.model.impl;

import com.xh.webview.model.IWebViewModel;
import com.xh.webview.presenter.IWebViewPresenter;

public class WebViewModel implements IWebViewModel {
    private IWebViewPresenter pptDisplayPresenter;

    public WebViewModel(IWebViewPresenter pptDisplayPresenter) {
        this.pptDisplayPresenter=pptDisplayPresenter;
    }

    @Override
    public void createImageTask(String picUrl) {
    }
}
