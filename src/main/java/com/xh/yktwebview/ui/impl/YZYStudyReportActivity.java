package com.xh.yktwebview.ui.impl;

import android.webkit.JavascriptInterface;

import com.xh.common.constants.CommonConstant;

/**
 * The study report of one cloud homework (云作业学情报告), a page of the web app. The AI desktop opens
 * it for a task's answer sheet (ctxmsg stu_enter_yzy_study_report) with the work id, whether the
 * viewer is a teacher and whether the student created the work; the hover button bar hides on it.
 * The code names no page of its own for it, so it loads the web app of the base class (micro-service
 * WEB002011, the xh.server setting when set), which reads the three values through the "webView"
 * JavaScript interface.
 */
public class YZYStudyReportActivity extends WebViewActivity {

    /**
     * Runs on the WebView bridge thread, not the main thread. An absent extra gives "", so the
     * page always gets a string.
     */
    @JavascriptInterface
    public String getWorkId() {
        String workId = getIntent().getStringExtra(CommonConstant.YZY_WORD_ID);
        return workId == null ? "" : workId;
    }

    @JavascriptInterface
    public boolean isTeacher() {
        // Both flags read false when their extra is absent.
        return getIntent().getBooleanExtra(CommonConstant.YZY_IS_TEACHER, false);
    }

    @JavascriptInterface
    public boolean isCreateByStudent() {
        return getIntent().getBooleanExtra(CommonConstant.YZY_IS_CREATE_BY_STUDENT, false);
    }
}
