/*
 * Ends the random invite dialog by showing the drawer's designate-setting layout again, then
 * dismissing the dialog with state loss allowed.
 */
package com.xh.pdf.doc.homework.weiget

class InviteCorrectDismiss(
    private val layout: DocLeftDrawerLayout,
    private val dialog: RandomInviteCorrectDialog
) : () -> Unit {
    override fun invoke() {
        layout.toggleDesignateSettingLayout(true)
        dialog.dismissAllowingStateLoss()
    }
}
