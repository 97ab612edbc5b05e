/*
 * Wraps an ICoverObserver as a Boolean function that forwards the flag to onCoverClicked, or does
 * nothing when the observer is null.
 */
package com.xh.handwritingtool.weiget

import com.xh.handwritingtool.listener.HandToolObserver

internal class CoverObserverAction(private val observer: HandToolObserver.ICoverObserver?) : (Boolean) -> Unit {
  override fun invoke(p1: Boolean) {
      observer?.onCoverClicked(p1)
  }
}
