/*
 * Wraps an ITakePhotoObserver as a no-argument function that calls onTakePhotoClicked, or does
 * nothing when the observer is null.
 */
package com.xh.handwritingtool.weiget

import com.xh.handwritingtool.listener.HandToolObserver

internal class TakePhotoObserverAction(private val observer: HandToolObserver.ITakePhotoObserver?) : () -> Unit {
  override fun invoke() {
      observer?.onTakePhotoClicked()
  }
}
