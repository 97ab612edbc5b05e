/*
 * Shows the message it receives as a short toast; it is a plain (String) -> Unit function object.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

/**
 * 清空问题列表时展示返回的提示信息
 * */
internal object ClearQuestionListFailureToast : (String) -> Unit {
    override fun invoke(toast: String) {
        // Only shows the text; the list itself is not cleared by this object.
        ToastUtils.showShort(toast)
    }
}
