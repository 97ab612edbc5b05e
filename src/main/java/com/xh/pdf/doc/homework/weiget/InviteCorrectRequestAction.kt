/*
 * Closes the menu and adds or removes the student in HelpCorrectUserIdsHelper's list for the
 * current work. When UpClassStateHelper reports no class in session, it also sends the invite or
 * cancel message with the remind flag.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper

class InviteCorrectRequestAction(
    private val popup: DocStuHomeworkMenuPopup,
    private val invite: Boolean,
    private val layout: DocTeaCorrectLayout,
    private val stuId: Int,
    private val remind: Boolean
) : () -> Unit {
    override fun invoke() {
        popup.dismiss()
        if (invite) {
            HelpCorrectUserIdsHelper.addCorrectUserId(layout.mWorkId, stuId)
        } else {
            HelpCorrectUserIdsHelper.removeCorrectUserId(layout.mWorkId, stuId)
        }
        // The local id list changes in every case; only the channel message depends on class
        // state.
        if (!UpClassStateHelper.isUpClass()) {
            DocChannelHelper.sendInviteStuCorrectMsg(
                layout.mTaskId,
                layout.mWorkId ?: "",
                invite,
                stuId,
                remind
            )
        }
    }
}
