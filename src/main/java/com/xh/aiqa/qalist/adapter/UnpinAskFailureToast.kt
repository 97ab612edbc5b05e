/*
 * Passes the message it receives straight to ToastUtils.showShort; it is a stateless (String) ->
 * Unit object.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

/**
 * 点击问题标签时展示返回的提示信息
 * */
internal object UnpinAskFailureToast : (String) -> Unit {
    override fun invoke(text: String) {
        // Same behaviour as UnpinChatFailureToast: the text passed in is toasted unchanged.
        ToastUtils.showShort(text)
    }
}
