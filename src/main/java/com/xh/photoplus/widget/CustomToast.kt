/*
 * Shows toasts through ToastUtil using the application context in XhBaseApplication.mContext.
 * Error toasts are long and plain ones short. The CharSequence paths go through the private
 * three-argument showToast, which logs instead of showing when the context is null. The String and
 * resource-id overloads pass the context without checking it.
 */
package com.xh.photoplus.widget

import android.content.Context
import androidx.annotation.StringRes
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils
import kotlin.jvm.JvmStatic

/**
 * 描述： 自定义 Toast
 */
object CustomToast {
    private const val TAG = "CustomToast"
    /**
     * These equal the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
     */
    private const val DURATION_SHORT = 0
    private const val DURATION_LONG = 1

    /**
     * 失败 Toast
     */
    @JvmStatic
    fun showErrorToast(msg: String?) {
        ToastUtil.showLong(XhBaseApplication.mContext, msg, true)
    }

    /**
     * 错误 Toast
     */
    @JvmStatic
    fun showErrorToast(@StringRes resId: Int) {
        ToastUtil.showLong(XhBaseApplication.mContext, resId, true)
    }

    /**
     * 短显示
     */
    @JvmStatic
    fun showToast(msg: String?) {
        ToastUtil.showShort(XhBaseApplication.mContext, msg, true)
    }

    /**
     * 短显示，内容为空时不显示
     */
    @JvmStatic
    fun showToast(msg: CharSequence?, center: Boolean = false) {
        if (msg.isNullOrEmpty()) {
            return
        }
        showToast(msg, DURATION_SHORT, center)
    }

    /**
     * 长显示
     */
    @JvmStatic
    fun showLongToast(msg: CharSequence, center: Boolean = false) {
        // Unlike showToast, this does not filter out an empty message.
        showToast(msg, DURATION_LONG, center)
    }

    /**
     * 显示 Toast
     *
     * @param message 消息内容
     * @param duration 显示时间
     */
    @JvmStatic
    private fun showToast(message: CharSequence, duration: Int, center: Boolean = false) {
        if (XhBaseApplication.mContext != null) {
            ToastUtil.showToast(XhBaseApplication.mContext, message, duration, center)
        } else {
            LogUtils.e(TAG, "XhBaseApplication.mContext is null")
        }
    }
}
