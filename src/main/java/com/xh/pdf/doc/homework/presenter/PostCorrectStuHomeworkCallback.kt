/*
 * Shows the received string as a short toast when invoked.
 */
package com.xh.pdf.doc.homework.presenter

import com.xh.common.util.ToastUtils

object PostCorrectStuHomeworkCallback : (String) -> Unit {
    override fun invoke(it: String) {
        ToastUtils.showShort(it)
    }
}
