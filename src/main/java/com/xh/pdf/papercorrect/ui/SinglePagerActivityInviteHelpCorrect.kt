/*
 * Menu action that closes the menu and, depending on isSelect, adds or removes the student in the
 * current work's help-correct ids.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper
import com.xh.pdf.papercorrect.weiget.StuPagerMenuPopup

internal class SinglePagerActivityInviteHelpCorrect(
	private val menuPopup: StuPagerMenuPopup,
	val isSelect: Boolean,
	private val activity: SinglePagerActivity,
	private val studentId: Int,
) : (() -> Unit) {
	override fun invoke() {
		menuPopup.dismiss()
		// The invite or cancel message below is sent after either branch, with an empty work id
		// when mWorkId is null.
		if (isSelect) {
			/** 添加邀请 */
			HelpCorrectUserIdsHelper.addCorrectUserId(activity.mWorkId, studentId)
		} else {
			/** 取消邀请 */
			HelpCorrectUserIdsHelper.removeCorrectUserId(
				activity.mWorkId,
				studentId
			)
		}

		/** 发送邀请或取消邀请消息 */
		DocChannelHelper.sendInviteStuCorrectMsg(
			activity.mTaskId,
			activity.mWorkId ?: "",
			isSelect,
			studentId,
			true
		)
	}
}
