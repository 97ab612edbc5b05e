/*
 * Holds at most one observer for screenshot clicks and one for screenshot results, and forwards
 * each event to the current observer. Events are dropped when none is set, and setting an observer
 * replaces the previous one.
 */
package com.xh.common.base

import android.view.View

/**
 * 全局截屏管理
 */
object BlackBoardScreenShotManager {

    private var screenShotClickObserver: ScreenShotClickObserver? = null

    /**
     * Passing null detaches the click observer; the callback observer cannot be cleared this way.
     */
    fun setScreenShotClickObserver(screenShotClickObserver: ScreenShotClickObserver?) {
        this.screenShotClickObserver = screenShotClickObserver
    }

    fun onScreenShotClick(isJump: Boolean) {
        screenShotClickObserver?.onScreenShotClick(isJump)
    }

    interface ScreenShotClickObserver {
        fun onScreenShotClick(isJump: Boolean)
    }

    private var screenShotCallbackObserver: ScreenShotCallbackObserver? = null

    fun setScreenShotCallbackObserver(screenShotCallbackObserver: ScreenShotCallbackObserver) {
        this.screenShotCallbackObserver = screenShotCallbackObserver
    }

    fun onScreenShotCallback(contentView: View, isJump: Boolean) {
        screenShotCallbackObserver?.onScreenShotCallback(contentView, isJump)
    }

    interface ScreenShotCallbackObserver {
        fun onScreenShotCallback(contentView: View, isJump: Boolean)
    }


}
