/*
 * Time-out dialog listener: the first button submits with empty answers allowed and time-up set;
 * the second does nothing.
 */
package com.xh.pdf.doc.homework.presenter

import com.xh.common.dialog.CommonDialogHelper

class TimeOutDialogButtonListener(private val presenter: StuHomeworkDocPresenter) : CommonDialogHelper.IDialogButtonOnClickListener {
	override fun firstButtonClick() {
		presenter.submitHomework(emptyAllowed = true, isTimesUp = true)
	}

	override fun secButtonClick() {
		// do nothing
	}
}
