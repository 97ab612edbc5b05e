/*
 * A (String) -> Unit object whose call shows the given text as a short toast through ToastUtils.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

/**
 * 复制时展示返回的提示信息
 * */
internal object CopyToAiAnswerFailureToast : (String) -> Unit {
    override fun invoke(text: String) {
        // Same as CopyToCollectFailureToast: the supplied text is shown as a short toast, unchanged.
        ToastUtils.showShort(text)
    }
}
