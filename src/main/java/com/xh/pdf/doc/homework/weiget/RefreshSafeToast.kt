/*
 * Passes the given message to ToastUtils.showShortSafe rather than showShort.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.common.util.ToastUtils

object RefreshSafeToast : (String) -> Unit {
    override fun invoke(p1: String) {
        ToastUtils.showShortSafe(p1)
    }
}
