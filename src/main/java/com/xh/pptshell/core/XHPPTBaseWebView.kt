/*
 * Downloads and unzips a slide package through an optional PPTAdapter on an IO coroutine, then
 * loads an entry URL on the main thread. It reports the stages Start, Download, UnZip and Show, or
 * a failure, to the listener held in PPTConfig. Callers set the adapter and listener first, then
 * call init, then load. Page events reach mPPTListener through the powerPointUtil JavaScript
 * bridge. In the other direction, restoreAction parses a saved JSON action and replays it into the
 * page through evaluateJavascript.
 */
package com.xh.pptshell.core

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.pptshell.core.utils.PPTLogUtils
import com.xh.pptshell.core.utils.PPTUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.json.JSONException
import org.json.JSONObject

/**
 * 基础WebView抽象父类，主要完成WebView基础的创建、Set设置封装等功能
 *
 */
abstract class XHPPTBaseWebView : WebView {
    /**
     * When this is null, download and unzip are skipped and the configured paths are passed
     * through unchanged.
     */
    protected var mAdapter: PPTAdapter? = null
    protected var mPPTConfig: PPTConfig? = null
    protected var mPPTListener: XHPPTListener? = null

    /**
     * IO dispatcher with its own Job, shared by every load call, so adapter work starts off the
     * main thread.
     */
    protected var coroutineContext: CoroutineContext = Dispatchers.IO + Job()
    /**
     * Built once from the initial context, so reassigning coroutineContext later does not change
     * this scope.
     */
    protected var coroutineScope: CoroutineScope = CoroutineScope(coroutineContext)


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * PPT入口URL，默认为空，由子类覆写
     */
    protected open fun getLoadUrl(): String = ""

    /**
     * 初始化方法
     */
    fun init(pptConfig: PPTConfig): XHPPTBaseWebView {
        // The config is stored before initWebSettings runs, so the subclass implementation can
        // already read it.
        mPPTConfig = pptConfig
        initWebSettings()
        return this
    }

    /**
     * 初始化WebView
     */
    internal abstract fun initWebSettings(): XHPPTBaseWebView

    /**
     * 执行
     */
    fun load() {
        // Start fires on the caller's thread; the later stages fire inside the coroutine.
        mPPTConfig?.listener?.onProcess("Start")
        coroutineScope.launch {
            try {
                mPPTConfig?.listener?.onProcess("Download")
                // Suspends until the adapter calls back; an adapter failure surfaces here as
                // IllegalArgumentException and goes to the catch block.
                val zipPath = downloadPPT()
                mPPTConfig?.listener?.onProcess("UnZip")
                val pptPath = unzipPPT(zipPath)
                PPTLogUtils.i(tag(), "pptPath = $pptPath")
                // getLoadUrl is read after unzip and stored in the config, where initLoadUrl reads
                // it back; the default empty string makes initLoadUrl log an error and load
                // nothing.
                mPPTConfig?.loadUrl = getLoadUrl()
                // WebView methods and the listener's Show and onFail callbacks are switched to the
                // main thread.
                withContext(Dispatchers.Main) {
                    initLoadUrl()
                    mPPTConfig?.listener?.onProcess("Show")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    mPPTConfig?.listener?.onFail(e)
                }
            }
        }
    }

    /**
     * 异步下载PPT
     */
    private suspend fun downloadPPT(): String {
        // Turns the adapter callback into a suspending result: onSuccess resumes with the path,
        // onFail resumes with an IllegalArgumentException carrying errorMsg. Missing config values
        // are sent as empty strings.
        return if (mAdapter != null) {
            suspendCancellableCoroutine { continuation ->
                mAdapter!!.downloadPPT(
                    mPPTConfig?.downloadUrl ?: "",
                    mPPTConfig?.saveZipPath ?: "",
                    object : PPTAdapter.Callback {
                        override fun onSuccess(zipPath: String) {
                            continuation.resume(zipPath)
                        }

                        override fun onFail(errorMsg: String) {
                            continuation.resumeWithException(IllegalArgumentException(errorMsg))
                        }
                    })
            }
        } else {
            // Without an adapter, nothing is downloaded and the configured zip path, or an empty
            // string, goes straight to unzip.
            mPPTConfig?.saveZipPath ?: ""
        }
    }

    /**
     * 异步解压缩PPT
     */
    private suspend fun unzipPPT(zipPath: String): String {
        // Same callback-to-suspend pattern as downloadPPT, using the zip path that the download
        // produced.
        return if (mAdapter != null) {
            suspendCancellableCoroutine { continuation ->
                mAdapter?.unzipPPT(
                    zipPath,
                    mPPTConfig?.savePPTPath ?: "",
                    object : PPTAdapter.Callback {
                        override fun onSuccess(pptPath: String) {
                            continuation.resume(pptPath)
                        }

                        override fun onFail(errorMsg: String) {
                            continuation.resumeWithException(IllegalArgumentException(errorMsg))
                        }
                    }
                )
            }
        } else {
            // Without an adapter, the configured extraction path is returned as the PPT path.
            mPPTConfig?.savePPTPath ?: ""
        }
    }

    /**
     * 日志TAG
     */
    protected fun tag() = "${this@XHPPTBaseWebView::class.java.simpleName}[${PPTUtils.getXHSlideVersion()}]"

    /**
     * 加载入口URL
     */

    fun initLoadUrl() {
        // Usually reached from load, but it can also be called directly once mPPTConfig.loadUrl is
        // set.
        val loadUrl = mPPTConfig?.loadUrl
        if (loadUrl.isNullOrEmpty()) {
            PPTLogUtils.e(tag(), "未找到可以加载的PPT入口！")
            return
        }
        loadUrl(loadUrl)
        // Passes the same view and URL to the analytics helper after the normal load.
        SensorsDataAutoTrackHelper.loadUrl2(this, loadUrl)
    }

    /**
     * 处理WebView进度变化事件
     */
    internal inner class XHBaseWebChromeClient : WebChromeClient() {
        /**
         * Forwards only the 100 value, ignoring intermediate progress. This class does not install
         * the client, so a subclass must pass it to setWebChromeClient for the event to fire.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            if (newProgress == 100) {
                mPPTListener?.onWebViewLoadFinished(view)
            }
        }
    }

    /**
     * 设置自己实现的Adapter
     */
    fun setAdapter(adapter: PPTAdapter): XHPPTBaseWebView {
        mAdapter = adapter
        return this
    }

    /**
     * 设置PPT事件监听
     */
    fun setXHPPTListener(pptListener: XHPPTListener?): XHPPTBaseWebView {
        this.mPPTListener = pptListener
        return this
    }

    /**
     * TS与WebView通信接口
     * 主要处理TS原生View与WebView互通接口
     */
    protected fun addTouchShowInterface() {
        // Page scripts reach this object as window.powerPointUtil; the method is protected, so
        // only subclasses register it.
        addJavascriptInterface(TouchShowJsInterface(), "powerPointUtil")
    }

    /**
     * The WebView invokes these methods on its own background thread, not the main thread, so
     * listener implementations must switch threads before touching views.
     */
    inner class TouchShowJsInterface {
        @JavascriptInterface
        fun sendCurrentTimeLine(
            index: Int,
            step: Int,
            trigger: Int,
            isBack: Boolean,
            timeStamp: Long
        ) {
            mPPTListener?.sendCurrentTimeLine(index, step, trigger, isBack, timeStamp)
        }

        @JavascriptInterface
        fun sendMediaTimeLine(
            mediaType: Int,
            type: Int,
            currentTime: Int,
            index: Int,
            timeStamp: Long
        ) {
            mPPTListener?.sendMediaTimeLine(mediaType, type, currentTime, index, timeStamp)
        }

        @JavascriptInterface
        fun sendMediaTimeLineExactly(
            mediaType: Int,
            type: Int,
            currentTime: Int,
            index: Int,
            timeStamp: Long,
            page: Int
        ) {
            // Same as sendMediaTimeLine, plus the page number.
            mPPTListener?.sendMediaTimeLineExactly(mediaType, type, currentTime, index, timeStamp, page)
        }

        @JavascriptInterface
        fun sendFullScreen(isFullScreen: Boolean) {
            mPPTListener?.sendFullScreen(isFullScreen)
        }

        @JavascriptInterface
        fun onPageLoaded() {
            mPPTListener?.onPageLoaded()
        }

        @JavascriptInterface
        fun log(str: String) {
            mPPTListener?.log(str)
        }
    }

    @Throws(IllegalArgumentException::class, JSONException::class)
    fun restoreAction(jsonAction: String) {
        // Malformed JSON throws JSONException here, before any checks run.
        val rootObj = JSONObject(jsonAction)

        val namespace = rootObj.optString("namespace")
        // A missing namespace reads as an empty string and is rejected like any other mismatch.
        if ("XHTouchShowViewer" != namespace) {
            throw IllegalArgumentException("命名空间不匹配！期望为：XHTouchShowViewer；实际为：$namespace")
        }
        val method = rootObj.optString("method")
        // The payload sits under the key named by method, e.g.
        // {"namespace":"XHTouchShowViewer","method":"sendFullScreen","sendFullScreen":{"isFullScreen":true}}.
        // getJSONObject throws JSONException when that key is absent or is not an object.
        val methodObj = rootObj.getJSONObject(method) ?: throw IllegalArgumentException("jsonAction可能被篡改！")
        // Only these three page events can be replayed; any other method name, such as
        // sendMediaTimeLineExactly, is only logged.
        when (method) {
            "sendCurrentTimeLine" -> {
                goToPosition(methodObj)
            }
            "sendMediaTimeLine" -> {
                goVideo(methodObj)
            }
            "sendFullScreen" -> {
                setFullscreen(methodObj)
            }
            else -> {
                PPTLogUtils.w(tag(), "未知方法类型：$method")
            }
        }
    }

    private fun goToPosition(methodObj: JSONObject) {
        // Absent fields default to 0 or false through the opt getters. The time key is lowercase
        // "timestamp".
        val index = methodObj.optInt("index")
        val step = methodObj.optInt("step")
        val trigger = methodObj.optInt("trigger")
        val isBack = methodObj.optBoolean("isBack")
        val timeStamp = methodObj.optLong("timestamp")
        goToPosition(index, step, trigger, isBack, timeStamp)
    }

    private fun goVideo(methodObj: JSONObject) {
        val mediaType = methodObj.optInt("mediaType")
        val type = methodObj.optInt("type")
        val currentTime = methodObj.optInt("currentTime")
        val index = methodObj.optInt("index")
        val timeStamp = methodObj.optLong("timestamp")
        goVideo(mediaType, type, currentTime, index, timeStamp)
    }

    private fun setFullscreen(methodObj: JSONObject) {
        val isFullScreen = methodObj.optBoolean("isFullScreen")
        setFullscreen(isFullScreen)
    }

    fun goToPosition(
        index: Int,
        step: Int,
        trigger: Int,
        isBack: Boolean,
        timeStamp: Long
    ) {
        // Values are inlined into the script text: index 3, step 1, trigger 0, isBack false and
        // timeStamp 1000 give "javascript:goToPosition(3,1,0,false,1000)".
        val callUrl =
            "javascript:goToPosition($index,$step,$trigger,$isBack,$timeStamp)"
        restoreActionInner(callUrl)
    }

    fun goVideo(mediaType: Int, type: Int, currentTime: Int, index: Int, timeStamp: Long) {
        val callUrl = "javascript:goVideo($mediaType,$type,$currentTime,$index,$timeStamp)"
        restoreActionInner(callUrl)
    }

    fun setFullscreen(isFullScreen: Boolean) {
        // A Boolean prints as true or false, giving "javascript:setFullscreen(true)".
        val callUrl = "javascript:setFullscreen($isFullScreen)"
        restoreActionInner(callUrl)
    }

    private fun restoreActionInner(callUrl: String) {
        PPTLogUtils.i("evaluateJavascript", callUrl)
        // evaluateJavascript must be called on the main thread, so the public replay methods and
        // restoreAction need a main-thread caller. The script's return value is only logged.
        evaluateJavascript(callUrl) {
            PPTLogUtils.i("evaluateJavascript", "ValueCallback：$it")
        }
    }
}
