/*
 * Places a newly loaded local image into a FloatImageViewGroup, sized to fit and positioned
 * horizontally centred. The bitmap width is capped at 80% of the group width, and the height
 * follows the aspect ratio. The flag either goes straight to a floating image or picks a path by
 * how many pictures the group already holds. The progress dialog is hidden whatever the outcome.
 */
package com.xh.tea.weiget

import android.graphics.Bitmap
import android.util.Log

import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog

import kotlin.math.min

class AddImageWithStartLoadObserver(
    private val imageLocalPath: String,
    private val group: FloatImageViewGroup,
    private val addFloatNotCheckFirst: Boolean
) : ILoadResultObserver {

    override fun onLoadFailed(errorMsg: String?) {
        Log.d(FloatImageViewGroup.TAG, "onLoadFailed: errorMsg=${errorMsg}")
        CommonDialogHelper.getInstance().hideProgress()
    }

    override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
        HLog.d(
            FloatImageViewGroup.TAG,
            "addImageView: 添加携带进来的图片............imageLocalPath=${imageLocalPath}"
        )
        resource?.let {
            // Example: a 2000x1000 bitmap in a 1000x900 group gives width min(2000, 800)=800 and
            // height 1000*800/2000=400. Then left is (1000-800)/2=100 and top is (300-400)/2=-50.
            val actualBitmapWidth = min(it.width, (group.width * 0.8f).toInt())
            val actualBitmapHeight = (it.height * actualBitmapWidth) / it.width

            val actualLeftPar = (group.width - actualBitmapWidth) / 2
            val actualTopPar = (group.height / 3 - actualBitmapHeight) / 2
            val imageLayoutParams = group.createFrameLayoutLayoutParams(
                actualBitmapWidth,
                actualBitmapHeight,
                actualLeftPar,
                actualTopPar
            )
            if (addFloatNotCheckFirst) {
                group.addFloatImageViewWithStart(imageLocalPath, imageLayoutParams)
            } else {
                // With no existing pictures, the bitmap becomes the first image through
                // addImageViewWithStart. Any count other than 0 or 6 adds a floating image
                // instead.
                when (group.numberOfExistingPictures) {
                    0 -> {
                        group.addImageViewWithStart(imageLocalPath, it, imageLayoutParams)
                    }
                    6 -> {
                        //已有6张图片时不再添加
                    }
                    else -> {
                        group.addFloatImageViewWithStart(imageLocalPath, imageLayoutParams)
                    }
                }
            }
        }
        // This runs for a null bitmap as well, and onLoadFailed also hides the progress.
        CommonDialogHelper.getInstance().hideProgress()
    }
}
