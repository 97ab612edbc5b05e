/*
 * Callback that shows whatever text it receives as a short toast.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.common.util.ToastUtils

//将传入的文字以Toast提示
internal object ShowToastAction : (String) -> Unit {
    override fun invoke(it: String) {
        ToastUtils.showShort(it)
    }
}
