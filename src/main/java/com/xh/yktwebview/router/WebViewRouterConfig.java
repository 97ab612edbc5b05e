/*
 * Holds route path strings; the activity path extends the module prefix.
 */
package com.xh.yktwebview.router;

public interface WebViewRouterConfig {
    String WEBVIEW_MODULE = "/webviewmoudle";
    String WEBVIEW_SEE_VIEW = WEBVIEW_MODULE+"/WebViewActivity";
}
