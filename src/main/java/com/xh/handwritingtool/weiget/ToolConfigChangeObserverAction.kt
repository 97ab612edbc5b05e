/*
 * Wraps an IToolConfigChangeObserver as a function that passes each HandWritingToolMoreConfig to
 * onConfigChange, or does nothing when the observer is null.
 */
package com.xh.handwritingtool.weiget

import com.xh.handwritingtool.bean.HandWritingToolMoreConfig
import com.xh.handwritingtool.listener.HandToolObserver

internal class ToolConfigChangeObserverAction(private val observer: HandToolObserver.IToolConfigChangeObserver?) : (HandWritingToolMoreConfig) -> Unit {
  override fun invoke(p1: HandWritingToolMoreConfig) {
      observer?.onConfigChange(p1)
  }
}
