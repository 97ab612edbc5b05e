/*
 * Menu action for the student on the current page. It closes the menu, flags their homework for
 * retake, clears their cached strokes, sends a delete-and-retake message, then removes them from
 * the student list.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.util.StrokesCacheHelper
import com.xh.pdf.papercorrect.weiget.StuPagerMenuPopup

/**
 * 删除并重做
 */
internal class SinglePagerActivityDeleteAndRetake(
	private val menuPopup: StuPagerMenuPopup,
	private val activity: SinglePagerActivity,
) : (() -> Unit) {
	override fun invoke() {
		menuPopup.dismiss()
		activity.mSingleTeaPagerFragment?.mStuHomeworkBean?.enabledRetake = true
		// This call and the send below use the same work id and student id; the student id is null
		// when the fragment or bean is absent.
		StrokesCacheHelper.removeStrokesCacheEntity(
			activity.mWorkId,
			activity.mSingleTeaPagerFragment?.mStuHomeworkBean?.studentId
		)
		DocChannelHelper.teaSendDeleteAndRetake(
			activity.mWorkId,
			activity.mSingleTeaPagerFragment?.mStuHomeworkBean?.studentId
		)
		activity.mStudentListLayout?.removeCurrStudent()
	}
}
