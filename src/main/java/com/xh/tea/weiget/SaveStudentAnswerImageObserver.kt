/*
 * Turns an image load into a save on an ImageHandwritingPagerGroupLarge. A loaded bitmap goes to
 * saveImageContent with the observer. A failure or a null bitmap reports onSaveSuccess with the
 * group's mIndex and an empty string.
 */
package com.xh.tea.weiget

import android.graphics.Bitmap

import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.inter.ISaveStrokesBitmapObserver

class SaveStudentAnswerImageObserver(        private val observer: ISaveStrokesBitmapObserver?,
                                             private val large: ImageHandwritingPagerGroupLarge
) : ILoadResultObserver {
    override fun onLoadFailed(errorMsg: String?) {
        observer?.onSaveSuccess(large.mIndex, "")
    }

    override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
       if (resource == null) observer?.onSaveSuccess(large.mIndex, "") else large.saveImageContent(resource,observer)
    }


}
