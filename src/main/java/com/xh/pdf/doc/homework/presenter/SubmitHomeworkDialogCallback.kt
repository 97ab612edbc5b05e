/*
 * Dialog callback whose second button runs the presenter's checked submission with the appeal,
 * empty-allowed and time-up flags fixed at construction; the first button does nothing.
 */
package com.xh.pdf.doc.homework.presenter

import com.xh.pdf.utils.PdfDialogUtils

class SubmitHomeworkDialogCallback(private val presenter: StuHomeworkDocPresenter, private val isAppeal: Boolean, private val emptyAllowed: Boolean, private val isTimesUp: Boolean) : PdfDialogUtils
.DialogCallback {
	override fun onSecondButtonClicked() {
		presenter.submitHomeworkChecked(isAppeal, emptyAllowed, isTimesUp)
	}

	override fun onFirstButtonClicked() {
		// do nothing
	}
}
