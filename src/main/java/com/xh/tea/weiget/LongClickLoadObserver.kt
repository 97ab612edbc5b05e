/*
 * Handles the load of a long-pressed image's online URL. It saves the bitmap as a WEBP file at a
 * path derived from that URL, records the path on the view under a tag, then asks the group to add
 * a floating image from that view.
 */
package com.xh.tea.weiget

import android.graphics.Bitmap
import android.view.View

import com.xh.business_module.R
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.utils.ImageUtils

class LongClickLoadObserver(
    private val onlineUrl: String,
    private val view: View, private val group: FloatImageViewGroup
) : ILoadResultObserver {
    override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
        try {
            val fileName =
                FilePathUtil.getBlackImagePathWithFileName(onlineUrl)
            if (ImageUtils.save(
                    resource,
                    fileName,
                    Bitmap.CompressFormat.WEBP
                )
            ) {
                // Only a successful save gets here. A failed save or a thrown exception leaves the
                // view untagged and adds nothing.
                view.setTag(R.id.floatPicViewLocalPath, fileName)
                group.addFloatingImageViewWithParam(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLoadFailed(errorMsg: String?) {

    }
}
