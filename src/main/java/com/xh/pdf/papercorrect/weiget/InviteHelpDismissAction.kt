/*
 * On invoke, calls toggleDesignateSettingLayout(true) on the layout, then dismisses the invite
 * dialog, allowing state loss.
 */
package com.xh.pdf.papercorrect.weiget

import com.xh.pdf.doc.homework.weiget.RandomInviteCorrectDialog

class InviteHelpDismissAction(private val layout: StudentPagerListLayout, private val dialog: RandomInviteCorrectDialog) : () -> Unit {
    override fun invoke() {
        layout.toggleDesignateSettingLayout(true)
        dialog.dismissAllowingStateLoss()
    }
}
