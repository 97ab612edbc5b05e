/*
 * Writes an edited image URI back into the camera list at the position the editor returned, then
 * redraws that row.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult

/**
 * 二级编辑页返回结果处理：成功 + 携带 `pp_image_position` + `pp_image_uri` 时回写到列表并 notifyItemChanged。
 *
 * 用于 `PPCameraActivity.multiImageEditRequest` 的结果回调。
 */
internal fun handleMultiImageEditResult(activity: PPCameraActivity, activityResult: ActivityResult) {
    val resultCode = activityResult.resultCode
    val data: Intent? = activityResult.data
    if (resultCode != RESULT_OK || data == null) {
        return
    }
    // A value of -1 means the position extra was absent, and the whole result is then ignored.
    val position = data.getIntExtra("pp_image_position", -1)
    if (position == -1) {
        return
    }
    val uri = data.getParcelableExtra<Uri>("pp_image_uri")
    // A missing URI leaves the list unchanged. The row is redrawn only when its entry is replaced.
    if (uri != null) {
        activity.ppImageAdapter.dataList[position] = uri
        activity.ppImageAdapter.notifyItemChanged(position)
    }
}
