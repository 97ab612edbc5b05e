/*
 * Runnable that hands its stored view, cleaner, handler, range and callback to
 * HandWritingToolViewClean.runClearStep each time it runs. The Ref holders are mutable boxes, so
 * the enable flag and current index that step reads or changes are shared with whoever created
 * this runnable.
 */
package com.xh.handwritingtool.weiget

import android.os.Handler

import com.pelnotor.xh_handwriting.HandWritingView

import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange

class HandWritingToolViewCleanRunnable(val view: HandWritingView,val clean: HandWritingToolViewClean,val enable: Ref.BooleanRef,val currIndex: Ref.IntRef,val range: IntRange,val handler: Handler,val callback: ((Boolean) -> Unit)?) : Runnable {
  override fun run() {
      HandWritingToolViewClean.runClearStep(view, clean, enable, currIndex, range,handler, callback)
  }
}
