/*
 * Applies a single-image edit result: when the result is OK and has data, the returned Uri
 * replaces the adapter entry at the returned position, and only that item is redrawn.
 */
package com.xh.photoplus.camerax.ui

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult

fun PPCameraXActivity.onMultiImageEditResult(activityResult: ActivityResult) {
    val code = activityResult.resultCode
    val intent = activityResult.data
    if (code == Activity.RESULT_OK && intent != null) {
        val pos = intent.getIntExtra("pp_image_position", -1)
        // -1 is the default when the position extra is absent.
        if (pos == -1) {
            return
        }
        val uri: Uri? = intent.getParcelableExtra("pp_image_uri")
        if (uri != null) {
            ppImageAdapter.dataList[pos] = uri
            ppImageAdapter.notifyItemChanged(pos)
        }
    }
}
