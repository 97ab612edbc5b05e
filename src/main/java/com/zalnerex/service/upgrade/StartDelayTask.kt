/*
 * Schedules ReleaseNoteReminder.startWork after the given time and stores the returned cancel
 * handle in currentCancelable, replacing any earlier one.
 */
package com.zalnerex.service.upgrade

import android.app.Activity

internal class StartDelayTask(private val time: Long, private val activity: Activity) : () -> Unit {
    override fun invoke() {
        ReleaseNoteReminder.currentCancelable = ReleaseNoteReminder.threadScheduler.startDelay(time) {
            ReleaseNoteReminder.startWork(activity)
        }
    }
}
