package com.xh.yktwebview.ui.impl;

import android.webkit.JavascriptInterface;

import com.xh.common.constants.CommonConstant;

/**
 * The preview of one paper resource (试卷预览), a page of the web app. The course library opens it for a
 * task of type 31 with the paper id and whether the viewer is a teacher. The code names no page of its
 * own for it, so it loads the web app of the base class (micro-service WEB002011, the xh.server
 * setting when set), which reads the two values through the "webView" JavaScript interface.
 */
public class ResourcePreViewActivity extends WebViewActivity {

    /**
     * Called from the page's JavaScript on the WebView bridge thread, not the main thread. An
     * absent extra gives "", so the page always gets a string.
     */
    @JavascriptInterface
    public String getPaperId() {
        String paperId = getIntent().getStringExtra(CommonConstant.PAPER_VIEW_PAPER_ID);
        return paperId == null ? "" : paperId;
    }

    @JavascriptInterface
    public boolean isTeacher() {
        // false when the extra is absent.
        return getIntent().getBooleanExtra(CommonConstant.PAPER_VIEW_IS_TEACHER, false);
    }
}
