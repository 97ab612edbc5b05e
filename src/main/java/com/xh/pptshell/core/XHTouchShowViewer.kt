/*
 * Shows a local HTML touch presentation in a WebView. initWebSettings configures the WebView and
 * attaches its clients, and getLoadUrl picks the page to open.
 */
package com.xh.pptshell.core

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.xh.pptshell.core.utils.PPTUtils

import java.io.File

open class XHTouchShowViewer : XHPPTBaseWebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWebSettings(): XHPPTBaseWebView {
        settings.apply {
            textZoom = 100
            javaScriptEnabled = true
            // The local index.html can load, but scripts in file pages cannot read other file
            // URLs.
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_NO_CACHE
            defaultTextEncodingName = "utf-8"
            allowFileAccessFromFileURLs = false
        }

        addTouchShowInterface()
        webViewClient = TouchShowWebViewClient()
        webChromeClient = XHBaseWebChromeClient()
        return this
    }

    override fun getLoadUrl(): String {
        var loadUrl = mPPTConfig?.loadUrl ?: ""
        if (loadUrl.isEmpty()) {
            val targetFilePath =
                PPTUtils.findTargetFilePath(File(mPPTConfig?.savePPTPath), "index.html")
            if (targetFilePath.isNullOrEmpty()) return ""
            loadUrl = "file://$targetFilePath"
        }
        return loadUrl
    }

    /**
     * 屏蔽链接的跳转
     */
    inner class TouchShowWebViewClient : WebViewClient() {
        /**
         * Returning true for every request cancels the navigation, so the current page stays
         * shown.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return true
        }
    }
}
