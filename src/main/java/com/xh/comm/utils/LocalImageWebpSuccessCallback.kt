/*
 * Handles a finished WebP conversion of a small local image: logs the index and WebP path, then
 * hands them to ImageTaskCreateHelper.checkIsFinish with the total image count and shared result
 * array.
 */
package com.xh.comm.utils

import android.util.SparseArray

import com.xh.common.log.HLog

import kotlin.jvm.internal.Ref

internal class LocalImageWebpSuccessCallback(
    private val webpPathList: SparseArray<String>,
    private val imgPath: String,
    private val imgPathList: List<String>,
    private val onSuccess: (Boolean, SparseArray<String>) -> Unit,
    private val hasLargeImage: Ref.BooleanRef
) : Function2<Int, String, Unit> {
    override fun invoke(t: Int, u: String) {
        HLog.d(
            "ImageTaskCreateHelper",
            "parseImageToFullScreenWebp:小图处理完成，第${webpPathList.size() + 1}个处理完成 index=$t imgPath=$imgPath imgWebpPath=$u"
        )
        // hasLargeImage is read when this runs, so a flag set by another image's check before now
        // is passed on.
        ImageTaskCreateHelper.checkIsFinish(imgPathList.size, webpPathList, onSuccess, t, u, hasLargeImage.element)
    }
}
