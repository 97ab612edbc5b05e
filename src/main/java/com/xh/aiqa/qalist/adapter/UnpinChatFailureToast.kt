/*
 * A stateless (String) -> Unit singleton that shows the received text as a short toast.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

/**
 * 点击问题标签时展示返回的提示信息
 * */
internal object UnpinChatFailureToast : (String) -> Unit {
    override fun invoke(text: String) {
        // Displays the supplied text unchanged; this object adds no message of its own.
        ToastUtils.showShort(text)
    }
}
