package com.xh.photoplus.util

import android.widget.Toast
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.common.thread.PPThreadPlugins

/**
 * Short toasts of the photo module, shown on the main thread with the application context.
 */
object PPToastUtils {

    @JvmStatic
    fun showShort(msg: String?) {
        // Null or empty messages show nothing.
        if (msg.isNullOrEmpty()) return
        if (PPThreadPlugins.isOnMainThread()) {
            Toast.makeText(PhotoPlus.application(), msg, Toast.LENGTH_SHORT).show()
        } else {
            // Toasts need a Looper thread, so calls from other threads are handed to the UI
            // thread.
            PPThreadPlugins.runInUIThread(Runnable {
                Toast.makeText(PhotoPlus.application(), msg, Toast.LENGTH_SHORT).show()
            })
        }
    }
}
