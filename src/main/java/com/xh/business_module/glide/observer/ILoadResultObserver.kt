/*
 * Callback contract: a loaded bitmap plus optional tags, or an error.
 */
package com.xh.business_module.glide.observer

import android.graphics.Bitmap

interface ILoadResultObserver {
    fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?)
    fun onLoadFailed(errorMsg: String?)
}
