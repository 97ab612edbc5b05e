/*
 * Shows each message it receives as a short toast.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.common.util.ToastUtils

internal object SinglePagerActivityDeleteRetakeToast : (String) -> Unit {
	override fun invoke(p1: String) {
		ToastUtils.showShort(p1)
	}
}
