/*
 * Holds a single slide WebView inside a FrameLayout and passes control calls on to it. init builds
 * either XHTouchShowViewer or XHSlideViewer from PPTConfig.isUseTouchShow and replaces any view
 * built earlier. setAdapter, setXHPPTListener, load, loadUrl, restoreAction, goToPosition, goVideo
 * and setFullscreen all go to that current view, so init must run first. Calls made before a later
 * init were sent to the view it removed. The container also blocks touches when mCanOperate is
 * false and always consumes left and right D-pad keys.
 */
package com.xh.pptshell.core

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.FrameLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import org.json.JSONException

open class XHPPTViewer : FrameLayout {
    private var mWebView: XHPPTBaseWebView? = null
    /**
     * When false, dispatchTouchEvent consumes every touch, so nothing reaches the WebView. It
     * starts as true.
     */
    private var mCanOperate = true

    constructor(context: Context) : super(context) {
        initWebSettings()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initWebSettings()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initWebSettings()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true without calling super marks the touch as handled, so the child never
        // receives it.
        return if (mCanOperate) {
            super.dispatchTouchEvent(ev)
        } else {
            true
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Left and right D-pad presses are reported as handled and never reach the WebView,
        // whatever mCanOperate holds. All other keys follow normal dispatch.
        return if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
            event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
        ) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * 外部通过该方法控制，该View是否可以点击翻页
     */
    fun setCanOperate(canOperate: Boolean): XHPPTViewer {
        this.mCanOperate = canOperate
        return this
    }

    /**
     * 返回该View是否可以点击执行翻页操作
     */
    fun getCanOperate() = mCanOperate

    /**
     * 根据配置创建对应的WebView并初始化。
     *
     * isUseTouchShow 是否使用双翼触屏版
     */
    fun init(pptConfig: PPTConfig): XHPPTViewer {
        // Removes the previous WebView so that repeated init calls leave only one child. On the
        // first call mWebView is null and this step is skipped.
        mWebView?.run {
            this@XHPPTViewer.removeView(this)
        }

        mWebView = if (pptConfig.isUseTouchShow) {
            XHTouchShowViewer(context)
        } else {
            // 普通翻页模式
            XHSlideViewer(context)
        }
        // The view is added to fill this layout in both directions before its own init receives
        // the config.
        addView(mWebView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mWebView?.init(pptConfig)
        return this
    }

    /**
     * This method and the pass-throughs below use ?. on mWebView, so before init they have no
     * effect and return without error.
     */
    fun setAdapter(adapter: PPTAdapter): XHPPTViewer {
        mWebView?.setAdapter(adapter)
        return this
    }

    /**
     * webView 的各种状态监听
     */
    fun setXHPPTListener(pptListener: XHPPTListener?): XHPPTViewer {
        mWebView?.setXHPPTListener(pptListener)
        return this
    }

    fun load() {
        mWebView?.load()
    }

    /**
     * 加载ppt指定URL,该方法可以用来，直接加载指定的URL文件。
     */
    fun loadUrl(url: String) {
        // Before init nothing is loaded. Otherwise the same view and URL are also handed to
        // SensorsDataAutoTrackHelper.loadUrl2.
        mWebView?.let {
            it.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(it, url)
        }
    }

    /**
     * Returns null before init. After a later init it returns the new child, not the removed one.
     */
    fun getWebView(): WebView? = mWebView

    /**
     * The declared exceptions come from the child's restoreAction and propagate to the caller.
     * Before init nothing is parsed.
     */
    @Throws(IllegalArgumentException::class, JSONException::class)
    fun restoreAction(jsonAction: String) {
        mWebView?.restoreAction(jsonAction)
    }

    /**
     * @param index 页码
     * @param step 页的哪一步
     * @param trigger 带动画/不带动画
     * @param isBack 前进/后退
     * @param timeStamp 时间戳
     */
    fun goToPosition(index: Int, step: Int, trigger: Int, isBack: Boolean, timeStamp: Long) {
        mWebView?.goToPosition(index, step, trigger, isBack, timeStamp)
    }

    /** 开始播放视频
     *
     * @param mediaType 该页视频元素的个数
     * @param type 播放/暂停
     * @param currentTime 当前视频播放时间
     * @param index ppt页码
     * @param timeStamp 时间戳
     */
    fun goVideo(mediaType: Int, type: Int, currentTime: Int, index: Int, timeStamp: Long) {
        mWebView?.goVideo(mediaType, type, currentTime, index, timeStamp)
    }


    /**
     * This is empty. The constructors call it, but the WebView settings are applied by the child
     * view in its own initWebSettings.
     */
    private fun initWebSettings() {

    }

    /**
     * 进入全屏模式/退出全屏模式
     */
    fun setFullscreen(isFullScreen: Boolean) {
        mWebView?.setFullscreen(isFullScreen)
    }

}
