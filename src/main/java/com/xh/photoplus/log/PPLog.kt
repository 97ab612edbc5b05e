package com.xh.photoplus.log

import android.util.Log

/**
 * Log of the photo module: writes to the Android log under the caller's tag.
 */
object PPLog {

    /**
     * JvmOverloads gives Java callers versions without tr.
     */
    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String, tr: Throwable? = null) {
        // With a null tr only the message is logged.
        Log.d(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String, tr: Throwable? = null) {
        Log.i(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, tr: Throwable? = null) {
        Log.w(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        Log.e(tag, msg, tr)
    }
}
