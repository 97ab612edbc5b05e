package com.xh.pptshell.core

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.xh.pptshell.core.utils.PPTLogUtils
import com.xh.pptshell.core.utils.PPTUtils

import java.io.FileInputStream

import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

open class XHSlideViewer : XHPPTBaseWebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWebSettings(): XHPPTBaseWebView {
        settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            // 设置webView加载模式为概览，以使其缩小到适合屏幕的宽度
            loadWithOverviewMode = true
            useWideViewPort = true
            // LOAD_NO_CACHE makes every load read resources again rather than use the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            defaultTextEncodingName = "utf-8"
            allowFileAccessFromFileURLs = true
            // Lets page media start without a user tap.
            mediaPlaybackRequiresUserGesture = false
        }
        addTouchShowInterface()
        webViewClient = XHSlideWebViewClient()
        webChromeClient = XHBaseWebChromeClient()
        return this
    }

    /**
     * Example: with savePPTPath "/sd/ppt/", the hash reads "#/?baseUrl=/sd/ppt/". If mPPTConfig is
     * null, string interpolation inserts the text "null".
     */
    override fun getLoadUrl(): String = ("file://${PPTUtils.getXHSlideLoadUrl()}" +
            "#/?baseUrl=${mPPTConfig?.savePPTPath}").also {
                PPTLogUtils.i(tag(), "loadUrl = $it")
            }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The isActive check skips cancelling a scope that has already been cancelled.
        if (coroutineScope.isActive) {
            coroutineScope.cancel()
        }
    }

    inner class XHSlideWebViewClient : WebViewClient() {
        override fun shouldInterceptRequest(
            view: WebView?,
            url: String?
        ): WebResourceResponse? {
            // The cast selects the String overload of the super method when the URL is null.
            if (url == null) return super.shouldInterceptRequest(view, null as String?)
            PPTLogUtils.i(tag(), url)
            // Any URL containing "data.js" is served from savePPTPath plus "data.js". If the file
            // cannot be opened, the stack trace is printed and the request falls through to the
            // checks below.
            if (url.contains("data.js")) {
                try {
                    val replaceUrl = (mPPTConfig?.savePPTPath ?: "") + "data.js"
                    PPTLogUtils.i(tag(), "替换前：" + url + "; 替换后：" + replaceUrl)
                    return WebResourceResponse(
                        "application/x-javascript",
                        "utf-8",
                        FileInputStream(replaceUrl)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (url.contains("static/media")) {
                try {
                    var targetUrl = url.replace("file://", "")
                    // replaceBefore swaps everything before the first "media" for savePPTPath. For
                    // example, "/x/static/media/p1.webp" becomes "/sd/ppt/media/p1.webp".
                    targetUrl = targetUrl.replaceBefore("media", mPPTConfig?.savePPTPath ?: "")
                    val newInput = FileInputStream(targetUrl)
                    PPTLogUtils.i(tag(), "替换前：" + url + "; 替换后：" + targetUrl)
                    // Every matched media file is labelled image/webp, whatever its actual type.
                    return WebResourceResponse("image/webp", "utf-8", newInput)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Requests that match neither pattern, or whose file failed to open, get
            // WebViewClient's default handling.
            return super.shouldInterceptRequest(view, url)
        }
    }
}
