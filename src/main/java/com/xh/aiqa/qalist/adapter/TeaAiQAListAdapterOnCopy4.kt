package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

/**
 * 复制时展示返回的提示信息
 * */
internal object TeaAiQAListAdapterOnCopy4 : (String) -> Unit {
    override fun invoke(text: String) {
        // Same as Copy2: the supplied text is shown as a short toast, unchanged.
        ToastUtils.showShort(text)
    }
}
