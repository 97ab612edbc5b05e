/*
 * Menu action that closes the menu and stores isSelect as the current homework's reference flag.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.pdf.papercorrect.weiget.StuPagerMenuPopup

internal class SinglePagerActivitySetAnswer(
	private val menuPopup: StuPagerMenuPopup,
	private val activity: SinglePagerActivity,
	private val isSelect: Boolean,
) : (() -> Unit) {
	override fun invoke() {
		menuPopup.dismiss()
		activity.mSingleTeaPagerFragment?.mStuHomeworkBean?.enabledReference = isSelect
		// Selecting only marks the answer button; deselecting recounts answers through the
		// activity.
		if (isSelect) {
			activity.mBtnTeaAnswer?.isSelected = true
		} else {
			activity.refreshAnswerCount()
		}
	}
}
