/*
 * Fits views to the status bar in full-screen layouts by adding its height as top padding or top
 * margin, or by setting it as the view's height. Every method reads the shared statusBarHeight.
 * While that value is 0, the call reposts itself through ViewHandler.runOnMain and retries, and it
 * keeps doing so until a non-zero height is assigned.
 */
package com.xh.common.util

import android.view.View
import android.view.ViewGroup

object StatusBarUtil {

    //状态栏适配 全屏模式时，需要对特定区域view的Padding或者Margin进行适配,
    //有时调用时 statusBarHeight 尚为0，需要延后再设置值。
    var statusBarHeight: Int = 0

    /**
     *
     * 功能描述:
     * 状态栏适配  给view添加的是Padding
     *
     */
    fun setPaddingWithStatusBarView(vararg parentViews: View) {
        if (statusBarHeight == 0) {//此时还没获取到statusBarHeight
            ViewHandler.runOnMain { setPaddingWithStatusBarView(*parentViews) }
        } else {
            for (parentView in parentViews) {
                // The height is added to the existing top padding, so each repeated call adds it
                // again.
                parentView.setPadding(parentView.paddingLeft, parentView.paddingTop + statusBarHeight,
                        parentView.paddingRight, parentView.paddingBottom)
            }
        }
    }

    /**
     * 给子view添加的是Margin
     */
    fun setMarginWithStatusBarView(vararg childViews: View) {
        if (statusBarHeight == 0) {//此时还没获取到statusBarHeight
            ViewHandler.runOnMain { setMarginWithStatusBarView(*childViews) }
        } else {
            for (childView in childViews) {
                // The view's layout params must be MarginLayoutParams, or this cast throws.
                val params = childView.layoutParams as ViewGroup.MarginLayoutParams
                // As with padding, the margin grows with each call.
                params.topMargin = statusBarHeight + params.topMargin
                childView.layoutParams = params
            }
        }

    }

    /**
     * 给占位状态栏高度的view设置高度。
     */
    fun setHeightWithStatusBarView(statusSpaceView: View) {

        if (statusBarHeight == 0) {
            ViewHandler.runOnMain { setHeightWithStatusBarView(statusSpaceView) }
        } else {
            // This replaces the height instead of adding to it, so repeated calls give the same
            // result.
            statusSpaceView.layoutParams.apply {
                height = statusBarHeight
                statusSpaceView.layoutParams = this
            }
        }
    }
}
