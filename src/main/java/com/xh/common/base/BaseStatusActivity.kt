/*
 * Sets up the status bar for activities built on it: creation records the top window inset as the
 * shared status bar height and passes two overridable flags to a StatusBarHelper. Pausing hides
 * the soft keyboard.
 */
package com.xh.common.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import com.xh.common.log.HLog
import com.xh.common.util.StatusBarHelper
import com.xh.common.util.StatusBarUtil
import com.xh.xhcore.common.base.XhBaseActivity
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * 系统状态栏Activity基类
 */
abstract class BaseStatusActivity<V : Any?, T : XhBasePresenter<V>> : XhBaseActivity<V, T>() {

    private val TAG: String = "BaseStatusActivity"

    protected lateinit var mStatusBarHelper: StatusBarHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener returns the insets unchanged, and the height is stored in StatusBarUtil
        // only when insets are dispatched, not during onCreate itself.
        ViewCompat.setOnApplyWindowInsetsListener(
            this.findViewById<View>(android.R.id.content)!!
        ) { _, insets ->
            val statusBarHeight = insets.systemWindowInsetTop
            StatusBarUtil.statusBarHeight = statusBarHeight
            HLog.d(TAG, "onApplyWindowInsets: statusBarHeight=$statusBarHeight")
            insets
        }

        val model = Build.MODEL
        HLog.d(TAG, "onCreate: model=$model")

        // Subclasses override the two hooks below to change these arguments; both default to true.
        mStatusBarHelper = StatusBarHelper(window, true)
        mStatusBarHelper.initActivitySystemUi(isFullScreenWithStatusBar(), nativeStatusBarIsDark())
    }

    open fun nativeStatusBarIsDark(): Boolean {
        return true
    }

    protected open fun isFullScreenWithStatusBar() = true

    override fun onResume() {
        super.onResume()
        HLog.d(TAG, "onResume: $this")
    }

    override fun onPause() {
        super.onPause()
        HLog.d(TAG, "onPause: $this")
        // Hides any open soft keyboard before the activity leaves the foreground.
        closeKeyboard()
    }

    /**
     * 关闭输入法
     */
    protected fun closeKeyboard() {
        // Stops silently if the window, decor view, window token or input method service is
        // missing, so calling it before the view is attached does nothing.
        window?.let { window ->
            window.decorView?.let { decorView ->
                decorView.windowToken?.let { windowToken ->
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { mInputMethodManager ->
                        mInputMethodManager.hideSoftInputFromWindow(windowToken, 0)
                    }
                }
            }
        }
    }

}
