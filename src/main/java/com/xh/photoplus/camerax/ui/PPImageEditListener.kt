/*
 * Edit callback that starts the image processing screen through the activity's
 * multiImageEditRequest launcher and passes it the item's position and Uri.
 */
package com.xh.photoplus.camerax.ui

import android.net.Uri
import com.xh.photoplus.camera.ui.PPImageProcessActivity

internal class PPImageEditListener(private val activity: PPCameraXActivity) :
    Function2<Int, Uri, Unit> {

    override fun invoke(position: Int, imgUri: Uri) {
        activity.multiImageEditRequest
            .launch(
                PPImageProcessActivity.imageProcessIntent(
                    activity,
                    position,
                    imgUri
                )
            )
    }
}
