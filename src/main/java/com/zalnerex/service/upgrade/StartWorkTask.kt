/*
 * When invoked, runs ReleaseNoteReminder.checkInBackground for the held activity.
 */
package com.zalnerex.service.upgrade

import android.app.Activity

internal class StartWorkTask(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        ReleaseNoteReminder.checkInBackground(activity)
    }
}
