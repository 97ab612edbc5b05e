/*
 * Handles a teacher's invitation to help correct a document assignment, passed in as a
 * DocTeaInviteCorrectMsgBean. If the bean is both a reminder and an invitation, any old invite
 * dialog is removed and a new one is added to the current activity. A third broadcast is sent at
 * once, and confirming the dialog forwards the bean on a channel picked by the activity in front
 * at that moment. Otherwise the bean goes straight out on the base channel, and a reminder that is
 * not an invitation also closes any open invite dialog.
 */
package com.xh.stu.manager

import com.xh.comm.bean.channel.IDocSocketCode
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.util.ContextMessage
import com.xh.stu.weiget.InviteHelpCorrectDocDialog

object HelpCorrectRemindHelper {
    /**
     * 显示弹窗消息
     */
    fun showRemindDialog(docTeaInviteCorrectMsgBean: IDocSocketCode.DocTeaInviteCorrectMsgBean) {
        if (docTeaInviteCorrectMsgBean.isRemind) {
            if (docTeaInviteCorrectMsgBean.isInvite) {
                // Removing the old dialog first keeps repeated invitations from stacking dialogs
                // under the same tag.
                DialogFragmentManager.removeFragmentDialog2(InviteHelpCorrectDocDialog.TAG)
                try {
                    val fragmentManager = AppManager.getAppManager().currentActivity().supportFragmentManager
                    val inviteCorrectsPapersDialog = InviteHelpCorrectDocDialog()
                    inviteCorrectsPapersDialog.mOnConfirmClick = {
                        val activity: BaseActivity<*, *>? = AppManager.getAppManager().currentActivity()
                        if (activity?.javaClass?.name == "com.xh.pdf.papercorrect.ui.StuPagerActivity" || activity?.javaClass?.name == "com.xh.pdf.doc.homework.ui.StuHomeworkDocActivity") {
                            ContextMessage.sendMsg(
                                "action_tea_invite_stu_correct_doc_homework_msg",
                                docTeaInviteCorrectMsgBean
                            )
                        } else {
                            ContextMessage.sendMsg(
                                "action_tea_invite_stu_correct_doc_homework_msg2",
                                docTeaInviteCorrectMsgBean
                            )
                        }
                    }
                    // Adding the dialog through a transaction committed with state loss lets it go
                    // through even after the current activity has saved its state.
                    fragmentManager.beginTransaction()
                        .add(
                            inviteCorrectsPapersDialog,
                            InviteHelpCorrectDocDialog.TAG
                        )
                        .commitAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This sits outside the try, so it is sent even if creating or adding the dialog
                // threw.
                ContextMessage.sendMsg(
                    "action_tea_invite_stu_correct_doc_homework_msg3",
                    docTeaInviteCorrectMsgBean
                )
            } else {
                // A reminder that is not an invitation closes any open invite dialog and forwards
                // the bean at once.
                DialogFragmentManager.removeFragmentDialog2(InviteHelpCorrectDocDialog.TAG)
                ContextMessage.sendMsg(
                    "action_tea_invite_stu_correct_doc_homework_msg",
                    docTeaInviteCorrectMsgBean
                )
            }
        } else {
            // A bean that is not a reminder skips all dialog handling and goes straight out on the
            // base channel.
            ContextMessage.sendMsg(
                "action_tea_invite_stu_correct_doc_homework_msg",
                docTeaInviteCorrectMsgBean
            )
        }
    }

}
