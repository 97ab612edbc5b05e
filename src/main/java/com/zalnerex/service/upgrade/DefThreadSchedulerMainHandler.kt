/*
 * Supplies, on each call, a new Handler bound to the main thread's looper.
 */
package com.zalnerex.service.upgrade

import android.os.Handler
import android.os.Looper

internal object DefThreadSchedulerMainHandler: () -> Handler {

    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
