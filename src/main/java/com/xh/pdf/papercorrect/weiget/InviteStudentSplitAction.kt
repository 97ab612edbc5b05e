/*
 * Splits a list of student ids by homework status and sends one invite-correct message per group.
 * Nothing is sent while UpClassStateHelper.isUpClass() is true.
 */
package com.xh.pdf.papercorrect.weiget

import com.xh.business_module.desktophelper.UpClassStateHelper

import java.util.ArrayList

class InviteStudentSplitAction(private val layout: StudentPagerListLayout) : (List<Int>?) -> Unit {
    override fun invoke(list: List<Int>?) {
        if (!UpClassStateHelper.isUpClass()) {
            val noFinishStuList = ArrayList<Int>()
            val finishStuList = ArrayList<Int>()
            // A null list still sends both messages with empty lists; e.g. [3, 5] with only
            // student 5 finished sends [5] with true and [3] with false.
            list?.forEach {
                if (layout.getStudentHomeworkStatus(it)) {
                    finishStuList.add(it)
                } else {
                    noFinishStuList.add(it)
                }
            }
            layout.sendInviteStuCorrectMsg(true, finishStuList)
            layout.sendInviteStuCorrectMsg(false, noFinishStuList)
        }
    }
}
