/*
 * Menu action that closes the menu, then either drops the current student from the list or sets
 * their weight. It shifts the list's weight count by one and sends the new count with the
 * good-show message.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.papercorrect.weiget.StuPagerMenuPopup

internal class SinglePagerActivitySetGoodShow(
	private val menuPopup: StuPagerMenuPopup,
	private val activity: SinglePagerActivity,
	private val weight: Int,
	private val isSelect: Boolean,
) : (() -> Unit) {
	override fun invoke() {
		menuPopup.dismiss()
		if (activity.mStudentListLayout?.mSelectSortType == TotalPagerActivity.mSortTypeList[2]) {
			/** 当前按第三种排序类型查看时移除当前学生，否则只更新权重 */
			activity.mStudentListLayout?.removeCurrStudent()
		} else {
			activity.mSingleTeaPagerFragment?.mStuHomeworkBean?.weight = weight
		}
		// The count starts from the list's value, or from 0 without a list. For example, 3 becomes
		// 4 when selecting and 2 when deselecting.
		val weightCount = if (isSelect) {
			(activity.mStudentListLayout?.mWeightCount ?: 0) + 1
		} else {
			(activity.mStudentListLayout?.mWeightCount ?: 0) - 1
		}
		activity.mStudentListLayout?.mWeightCount = weightCount
		DocChannelHelper.teaSendAddStuToGoodShow(
			activity.mWorkId,
			activity.mSingleTeaPagerFragment?.mStuHomeworkBean?.studentId,
			isSelect,
			weightCount
		)
	}
}
