/*
 * A static logging facade that forwards each call unchanged to LogUtils at the matching level. The
 * companion's init block registers this class's name with LogUtils. It runs once, when the
 * companion is first touched, so it runs before the first forwarded call. Each level has overloads
 * taking tag, message and optional throwable; tag plus throwable; a message alone; or a throwable
 * alone.
 */
package com.pelnotor.xh_handwriting.utils

import com.xh.xhcore.common.http.strategy.LogUtils

class HWLogUtils {
    companion object {
        init {
            LogUtils.registerLogClass(HWLogUtils::class.java.name)
        }

        /**
         * JvmOverloads also gives Java callers a two-argument form, with tr passed as null.
         */
        @JvmStatic
        @JvmOverloads
        fun d(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.d(tag, msg, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun e(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.e(tag, msg, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun i(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.i(tag, msg, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun v(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.v(tag, msg, tr)
        }

        @JvmStatic
        @JvmOverloads
        fun w(tag: String?, msg: String?, tr: Throwable? = null) {
            LogUtils.w(tag, msg, tr)
        }

        /**
         * Without JvmOverloads, Java sees only the two-argument form, so the empty default tag
         * applies only to Kotlin callers.
         */
        @JvmStatic
        fun d(tag: String? = "", msg: Throwable?) {
            LogUtils.d(tag, null, msg)
        }

        @JvmStatic
        fun e(tag: String? = "", msg: Throwable?) {
            LogUtils.e(tag, null, msg)
        }

        @JvmStatic
        fun i(tag: String? = "", msg: Throwable?) {
            LogUtils.i(tag, null, msg)
        }

        @JvmStatic
        fun v(tag: String? = "", msg: Throwable?) {
            LogUtils.v(tag, null, msg)
        }

        @JvmStatic
        fun w(tag: String? = "", msg: Throwable?) {
            LogUtils.w(tag, null, msg)
        }

        @JvmStatic
        fun d(msg: String?) {
            LogUtils.d(msg)
        }

        /**
         * Passes null for both tag and message, so only the throwable is logged.
         */
        @JvmStatic
        fun d(msg: Throwable?) {
            LogUtils.d(null, null, msg)
        }

        @JvmStatic
        fun e(msg: String?) {
            LogUtils.e(msg)
        }

        @JvmStatic
        fun e(msg: Throwable?) {
            LogUtils.e(null, null, msg)
        }

        @JvmStatic
        fun i(msg: String?) {
            LogUtils.i(msg)
        }

        @JvmStatic
        fun i(msg: Throwable?) {
            LogUtils.i(null, null, msg)
        }

        @JvmStatic
        fun v(msg: String?) {
            LogUtils.v(msg)
        }

        fun v(msg: Throwable?) {
            LogUtils.v(null, null, msg)
        }

        @JvmStatic
        fun w(msg: String?) {
            LogUtils.w(msg)
        }

        @JvmStatic
        fun w(msg: Throwable?) {
            LogUtils.w(null, null, msg)
        }
    }
}
