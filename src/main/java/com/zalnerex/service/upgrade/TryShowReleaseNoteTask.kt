/*
 * Builds the release note dialog and shows it. Nothing is shown when the activity is being
 * destroyed or no dialog is returned. Errors thrown by show are logged rather than passed on.
 */
package com.zalnerex.service.upgrade

import android.app.Activity
import com.xh.xhcore.common.http.strategy.LogUtils

/**
 * Shows the release note dialog unless the activity is being destroyed.
 */
internal class TryShowReleaseNoteTask(
    private val activity: Activity,
    private val userId: Long,
    private val packageName: String,
    private val note: ReleaseNote,
    private val showHistoryTips: Boolean
) : () -> Unit {

    override fun invoke() {
        // The dialog is built before the destruction check, so creation still runs for an activity
        // that is being destroyed.
        val dialog = ReleaseNoteReminder.createReminderDialog(activity, userId, packageName, note, showHistoryTips)
        if (ReleaseNoteReminder.isActivityDestroyed(activity)) {
            LogUtils.d(
                "ReleaseNoteReminder",
                "当前activity(${ReleaseNoteReminder.actName(activity)})处于销毁中，不显示"
            )
            return
        }
        if (dialog != null) {
            // Any Throwable from show is caught, logged with its message, and its stack trace is
            // printed.
            try {
                dialog.show()
                LogUtils.d(
                    "ReleaseNoteReminder",
                    "显示更新说明弹窗：成功"
                )
            } catch (e: Throwable) {
                LogUtils.d(
                    "ReleaseNoteReminder",
                    "显示更新说明弹窗：失败,error：${e.message}"
                )
                e.printStackTrace()
            }
        }
    }
}
