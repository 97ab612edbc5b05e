/*
 * Splits the given student ids by the layout's homework status check and sends one
 * invite-to-correct message for each group, with true for ids that pass and false for the rest.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.business_module.desktophelper.UpClassStateHelper

class InviteCorrectSplit(
    private val layout: DocLeftDrawerLayout
) : (List<Int>?) -> Unit {
    override fun invoke(list: List<Int>?) {
        // While in class nothing is sent at all.
        if (!UpClassStateHelper.isUpClass()) {
            val hasStuHomeworkIds = mutableListOf<Int>()
            val notStuHomeworkIds = mutableListOf<Int>()
            // A null list still sends both messages, each with an empty id list.
            list?.forEach {
                if (layout.getStudentHomeworkStatus(it)) {
                    hasStuHomeworkIds.add(it)
                } else {
                    notStuHomeworkIds.add(it)
                }
            }
            layout.sendInviteStuCorrectMsg(true, hasStuHomeworkIds)
            layout.sendInviteStuCorrectMsg(false, notStuHomeworkIds)
        }
    }
}
