/*
 * Wraps an IScreenshotObserver as a no-argument function that calls onScreenshotClicked, or does
 * nothing when the observer is null.
 */
package com.xh.handwritingtool.weiget

import com.xh.handwritingtool.listener.HandToolObserver

internal class ScreenshotObserverAction(private val observer: HandToolObserver.IScreenshotObserver?) : () -> Unit {
  override fun invoke() {
      observer?.onScreenshotClicked()
  }
}
