/*
 * Keeps the tags used for dialog fragments and removes those dialogs from the activity that
 * AppManager reports as current. There are two ways to remove one. The first broadcasts a close
 * message through ContextMessage. The second finds the fragment by tag in the current activity's
 * fragment manager and commits a remove transaction that allows state loss, so it still runs after
 * the activity has saved its state. Exceptions are printed and swallowed, so callers never see a
 * failure.
 */
package com.xh.stu.manager

import com.xh.common.base.AppManager
import com.xh.common.util.ContextMessage

object DialogFragmentManager {
    const val TAG_LOOK_OTHER_STU_ANSWERS_DIALOG = "LookOtherStuAnswersDialog"
    const val TAG_SELF_APPRAISE_DIALOG = "SelfAppraiseDialog"
    const val TAG_REMIND_NEW_TASK_DIALOG = "RemindNewTaskDialog"
    const val TAG_INVITE_CORRECT_PAPER_DIALOG = "InviteCorrectsPapersDialog"
    const val TAG_REMIND_SYNCHRONOUS_DIALOG = "RemindSynchronousDialog"
    const val TAG_STUDENT_LIST_FRAGMENT = "StudentListDialogFragment"
    const val TAG_CLOUD_BEAN_DOWNLOADING_DIALOG = "CloudBeanDownloadingDialog"
    const val TAG_PUBLISH_CLOUD_BEAN_DIALOG = "PublishCloudBeanDialog"
    const val TAG_PERMISSION_TIME_DIALOG="PublishCloudBeanDialog"
    const val TAG_SET_TIME_CLOUD_BEAN_DIALOG="SetTimeCloudBeanDialog"
    const val TAG_REMIND_DELETE_TASK_DIALOG="tag_remind_delete_task_dialog"

    /**
     * These are the tags removeAllFragmentDialog scans; a dialog added under a tag not listed here
     * stays in place.
     */
    var tags = arrayOf(
        TAG_LOOK_OTHER_STU_ANSWERS_DIALOG,
        TAG_SELF_APPRAISE_DIALOG,
        TAG_REMIND_NEW_TASK_DIALOG,
        TAG_INVITE_CORRECT_PAPER_DIALOG,
        TAG_REMIND_SYNCHRONOUS_DIALOG,
        TAG_STUDENT_LIST_FRAGMENT,
        TAG_CLOUD_BEAN_DOWNLOADING_DIALOG,
        TAG_PUBLISH_CLOUD_BEAN_DIALOG,
        TAG_REMIND_DELETE_TASK_DIALOG

    )

    /**
     * Removes nothing itself: it sends student_close_fragmentdialog with an empty payload, and
     * whatever receives that message closes the dialog.
     */
    fun removeFragmentDialog(fragmentTag: String?) {
        ContextMessage.sendMsg("student_close_fragmentdialog", "")
    }

    fun removeFragmentDialog2(fragmentTag: String?) {
        try {
            val mFragmentManager = AppManager.getAppManager().currentActivity().supportFragmentManager
            // If no fragment carries this tag, the lookup gives null and the let block is skipped,
            // so nothing is removed.
            val dFragment = mFragmentManager.findFragmentByTag(fragmentTag)
            dFragment?.let {
                mFragmentManager.beginTransaction().remove(it)
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun removeAllFragmentDialog() {
        // Each tag has its own try block, so an exception for one tag does not stop the others
        // from being removed.
        tags.forEach { it2 ->
            try {
                val mFragmentManager = AppManager.getAppManager().currentActivity().supportFragmentManager
                val fragment = mFragmentManager.findFragmentByTag(it2)
                fragment?.let {
                    mFragmentManager.beginTransaction().remove(it)
                        .commitAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
