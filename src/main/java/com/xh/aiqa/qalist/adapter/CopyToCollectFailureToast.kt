/*
 * Shows whatever text it is given as a short toast, as a String-to-Unit function object.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

/**
 * 复制时展示返回的提示信息
 * */
internal object CopyToCollectFailureToast : (String) -> Unit {
    override fun invoke(text: String) {
        // Displays the supplied text unchanged; no wording of its own is added.
        ToastUtils.showShort(text)
    }
}
