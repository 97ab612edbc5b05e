/*
 * Passes the given message straight to ToastUtils.showShort, as a one-argument function object.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.common.util.ToastUtils

object StopHelpCorrectToast : (String) -> Unit {
    override fun invoke(it: String) {
        ToastUtils.showShort(it)
    }
}
