package com.zalnerex.service.upgrade

import android.app.Activity
import android.widget.Toast
import com.xh.xhcore.common.http.XHRequestCallBack
import com.zalnerex.provider.core.dto.CPVDUser

/**
 * Shows the fetched release note, or a toast if it could not be loaded.
 */
class CheckAndShowCallback(
    private val context: Activity,
    private val user: CPVDUser,
    private val packageName: String
) : XHRequestCallBack.HttpCallBack<ReleaseNote>() {

    /**
     * Unlike the background check, failure is reported to the user and never retried.
     */
    override fun failed(code: Int, message: String?) {
        Toast.makeText(context, "获取应用更新说明失败", Toast.LENGTH_LONG).show()
    }

    override fun success(t: ReleaseNote?) {
        // A null note is ignored, and neither shouldRemind nor the reminded version is checked.
        if (t != null){
            ReleaseNoteReminder.tryShowReleaseNote(context, user.userId, packageName, t)
        }
    }
}
