/*
 * Bridges an image load result to bitmap saving: on success a SaveBitmapThreadTask runs on a new
 * background thread; on failure the error message, or an empty string for null, goes to onFailure.
 */
package com.xh.comm.utils

import android.graphics.Bitmap
import android.util.SparseArray

import com.xh.business_module.glide.CommonCustomTarget
import com.xh.business_module.glide.observer.ILoadResultObserver

import kotlin.concurrent.thread

class SaveBitmapLoadObserver(
    private val scaleRatio: Float,
    private val isClear: Boolean,
    private val target: CommonCustomTarget,
    private val oldImageUrl: String,
    private val newImageUrlList: SparseArray<String>,
    private val imageSize: Int,
    private val onSuccess: ((SparseArray<String>) -> Unit),
    private val onFailure: ((String) -> Unit)
) : ILoadResultObserver {

    override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
        // Callers must pass the image index as the first extra argument; otherwise this cast
        // throws.
        val index = objects[0] as Int
        thread(
            block = SaveBitmapThreadTask(
                resource, scaleRatio, index, isClear, target, oldImageUrl,
                newImageUrlList, imageSize, onSuccess
            )
        )
    }

    override fun onLoadFailed(errorMsg: String?) {
        onFailure.invoke(errorMsg ?: "")
    }
}
