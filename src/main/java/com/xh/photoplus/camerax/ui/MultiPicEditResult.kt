/*
 * Applies a multi-picture edit result: when it is OK, the adapter's whole list is replaced by the
 * returned Uris, then the use-picture button's visibility is refreshed.
 */
package com.xh.photoplus.camerax.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import android.net.Uri

fun PPCameraXActivity.onMultiPicEditResult(activityResult: ActivityResult) {
    val code = activityResult.resultCode
    val intent = activityResult.data
    if (code == Activity.RESULT_OK && intent != null) {
        // A missing list becomes empty, which clears the adapter.
        val list = intent.extras?.getParcelableArrayList<Uri>("pp_images") ?: emptyList()
        ppImageAdapter.setDataList(list)
        setUserPictureButtonVisible()
    }
}
