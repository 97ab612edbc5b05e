/*
 * Shows a fixed failure toast, ignoring the string it is given.
 */
package com.xh.pdf.doc.homework.presenter

import com.xh.common.util.ToastUtils

object SaveUploadFailToastCallback : (String) -> Unit {
    override fun invoke(it: String) {
        ToastUtils.showShort("更新失败，请稍后再试～")
    }
}
