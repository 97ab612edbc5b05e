/*
 * Wraps an IClearStrokesObserver as a no-argument function that calls onClearAll, or does nothing
 * when the observer is null.
 */
package com.xh.handwritingtool.weiget

import com.xh.handwritingtool.listener.HandToolObserver

internal class ClearStrokesObserverAction(private val observer: HandToolObserver.IClearStrokesObserver?) : () -> Unit {
  override fun invoke() {
      observer?.onClearAll()
  }
}
