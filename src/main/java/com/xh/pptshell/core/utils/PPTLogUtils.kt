/*
 * Each method forwards its arguments unchanged to the LogUtils method of the same level name, so
 * this object adds no formatting, filtering or tagging of its own. Each level (v, d, i, w, e)
 * offers the same four shapes: a throwable alone, a message alone, a tag with a throwable, or a
 * tag and message with an optional throwable.
 */
package com.xh.pptshell.core.utils

import com.xh.xhcore.common.http.strategy.LogUtils

object PPTLogUtils {

    fun v(tr: Throwable?) {
        LogUtils.v(tr)
    }

    @JvmStatic
    fun v(msg: String?) {
        LogUtils.v(msg)
    }

    @JvmStatic
    fun v(tag: String? = "", tr: Throwable?) {
        LogUtils.v(tag, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, tr: Throwable? = null) {
        LogUtils.v(tag, msg, tr)
    }

    @JvmStatic
    fun d(tr: Throwable?) {
        LogUtils.d(tr)
    }

    @JvmStatic
    fun d(msg: String?) {
        LogUtils.d(msg)
    }

    @JvmStatic
    fun d(tag: String? = "", tr: Throwable?) {
        LogUtils.d(tag, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, tr: Throwable? = null) {
        LogUtils.d(tag, msg, tr)
    }

    @JvmStatic
    fun i(tr: Throwable?) {
        LogUtils.i(tr)
    }

    @JvmStatic
    fun i(msg: String?) {
        LogUtils.i(msg)
    }

    @JvmStatic
    fun i(tag: String? = "", tr: Throwable?) {
        LogUtils.i(tag, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, tr: Throwable? = null) {
        LogUtils.i(tag, msg, tr)
    }

    @JvmStatic
    fun w(tr: Throwable?) {
        LogUtils.w(tr)
    }

    @JvmStatic
    fun w(msg: String?) {
        LogUtils.w(msg)
    }

    @JvmStatic
    fun w(tag: String? = "", tr: Throwable?) {
        LogUtils.w(tag, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, tr: Throwable? = null) {
        LogUtils.w(tag, msg, tr)
    }

    @JvmStatic
    fun e(tr: Throwable?) {
        LogUtils.e(tr)
    }

    @JvmStatic
    fun e(msg: String?) {
        LogUtils.e(msg)
    }

    @JvmStatic
    fun e(tag: String? = "", tr: Throwable?) {
        LogUtils.e(tag, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, tr: Throwable? = null) {
        LogUtils.e(tag, msg, tr)
    }
}
