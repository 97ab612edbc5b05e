package com.xh.photoplus.helper

import android.os.SystemClock
import android.view.View

/**
 * Click listener that drops a second click on the same view within [INTERVAL] ms.
 */
object OnClickHelper {

    private const val INTERVAL = 500L

    @JvmStatic
    fun setOnClickListener(view: View, listener: (View) -> Unit) {
        // Each view keeps its own time of the last accepted click. Starting at 0 lets the first
        // click through.
        var last = 0L
        view.setOnClickListener {
            // elapsedRealtime does not jump when the wall clock is changed.
            val now = SystemClock.elapsedRealtime()
            if (now - last >= INTERVAL) {
                last = now
                listener(it)
            }
        }
    }
}
