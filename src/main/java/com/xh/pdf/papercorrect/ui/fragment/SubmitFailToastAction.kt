/*
 * Failure callback for answer submission that toasts the message and ignores the error code.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.common.util.ToastUtils

//提交答案失败回调
internal object SubmitFailToastAction : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        ToastUtils.showShort(msg)
    }
}
