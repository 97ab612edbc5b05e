/*
 * Callback that shows the received failure message as a short toast.
 */
package com.xh.pdf.doc.homework.presenter

import com.xh.common.util.ToastUtils

internal object ShowStuHomeworkFailureCallback : (String) -> Unit {
	override fun invoke(it: String) {
		ToastUtils.showShort(it)
	}
}
