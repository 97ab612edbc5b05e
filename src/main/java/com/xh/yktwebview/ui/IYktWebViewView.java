/*
 * Contract the web-view presenter relies on: the web view, its URL and an optional paper task id.
 */
package com.xh.yktwebview.ui;

import com.xh.common.widget.X5WebView;
import com.xh.xhcore.common.base.IBaseView;

public interface IYktWebViewView extends IBaseView {

    X5WebView getX5WebView();

    String getWebViewUrl();

    String getPaperTaskId();
}
