/*
 * Handles the result of a background release-note request. A failure schedules another check
 * through ReleaseNoteReminder, and a success may show the note. This callback keeps no state of
 * its own.
 */
package com.zalnerex.service.upgrade

import android.app.Activity
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.provider.core.dto.CPVDUser

/**
 * Background check result: retries later on failure, otherwise shows the note
 * if it has not been reminded for this version yet.
 */
class CheckInBackgroundCallback(
    private val activity: Activity,
    private val versionCode: Int,
    private val user: CPVDUser,
    private val packageName: String
) : XHRequestCallBack.HttpCallBack<ReleaseNote>() {

    override fun failed(code: Int, message: String?) {
        // Floors the delay at 1000, so a computed 200 becomes 1000 while 5000 stays 5000.
        val delay = ReleaseNoteReminder.computationDelayTime(null).coerceAtLeast(1000)
        LogUtils.d(
            "ReleaseNoteReminder",
            "获取到更新说明数据失败，启用 延迟${delay}ms 后再次检测"
        )
        ReleaseNoteReminder.startDelay(delay, activity)
    }

    override fun success(t: ReleaseNote?) {
        // Shows the note only when it asks to be reminded and the stored version is lower: stored
        // 5 with versionCode 6 shows, stored 6 skips.
        if (t != null && t.shouldRemind() && ReleaseNoteReminder.getLatestReminderVersion(activity) < versionCode) {
            ReleaseNoteReminder.tryShowReleaseNote(activity, user.userId, packageName, t)
        }
    }
}
