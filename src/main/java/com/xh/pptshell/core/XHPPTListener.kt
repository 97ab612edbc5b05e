package com.xh.pptshell.core

import android.webkit.WebView

/**
 * Events of the PPT WebView: page load progress and the calls the page makes through the
 * "powerPointUtil" JS interface ([XHPPTBaseWebView.TouchShowJsInterface]).
 */
interface XHPPTListener {
    fun onWebViewLoadFinished(webView: WebView?)

    /**
     * isBack marks a step taken backwards.
     */
    fun sendCurrentTimeLine(index: Int, step: Int, trigger: Int, isBack: Boolean, timeStamp: Long)

    fun sendMediaTimeLine(mediaType: Int, type: Int, currentTime: Int, index: Int, timeStamp: Long)

    /**
     * The same as sendMediaTimeLine, plus the page the media belongs to.
     */
    fun sendMediaTimeLineExactly(
        mediaType: Int,
        type: Int,
        currentTime: Int,
        index: Int,
        timeStamp: Long,
        page: Int
    )

    fun sendFullScreen(isFullScreen: Boolean)

    fun onPageLoaded()

    fun log(msg: String)
}
