/*
 * Wraps an IAddScratchPaperObserver as a Boolean function that forwards the flag to
 * onScratchClicked, or does nothing when the observer is null.
 */
package com.xh.handwritingtool.weiget

import com.xh.handwritingtool.listener.HandToolObserver

internal class ScratchPaperObserverAction(private val observer: HandToolObserver.IAddScratchPaperObserver?) : (Boolean) -> Unit {
  override fun invoke(p1: Boolean) {
      observer?.onScratchClicked(p1)
  }
}
