/*
 * Handles a finished WebP conversion of a small online image: logs the index and WebP path, then
 * reports them with the image count, shared result array and current large-image flag to
 * ImageTaskCreateHelper.checkIsFinish.
 */
package com.xh.comm.utils

import android.util.SparseArray

import com.xh.common.log.HLog

import kotlin.jvm.internal.Ref

internal class OnlineImageWebpSuccessCallback(
    private val webpPathList: SparseArray<String>,
    private val imgUrl: String,
    private val imgPathList: List<String>,
    private val onSuccess: (Boolean, SparseArray<String>) -> Unit,
    private val hasLargeImage: Ref.BooleanRef
) : Function2<Int, String, Unit> {
    override fun invoke(t: Int, u: String) {
        HLog.d(
            "ImageTaskCreateHelper",
            "parseImageToFullScreenWebp:小图处理完成，第${webpPathList.size() + 1}个处理完成 index=$t imgPath=$imgUrl imgWebpPath=$u"
        )
        ImageTaskCreateHelper.checkIsFinish(imgPathList.size, webpPathList, onSuccess, t, u, hasLargeImage.element)
    }
}
