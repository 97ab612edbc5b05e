/*
 * Shows the given message as a short toast through ToastUtils.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.common.util.ToastUtils

object StartModifyToast : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.showShort(msg)
    }
}
