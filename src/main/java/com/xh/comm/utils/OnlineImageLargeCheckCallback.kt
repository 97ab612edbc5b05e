/*
 * Receives the large-image check result for one online image. A large image sets the shared
 * hasLargeImage flag and then either fails or reports the original URL straight to checkIsFinish.
 * A small image goes on to parseCommonImageToWebp, whose success and failure callbacks carry the
 * same result array, flag and handlers.
 */
package com.xh.comm.utils

import android.util.SparseArray

import com.xh.common.log.HLog

import kotlin.jvm.internal.Ref

internal class OnlineImageLargeCheckCallback(private val index: Int,private val imgUrl: String,
    private val hasLargeImage: Ref.BooleanRef,private val imgPathList: List<String>,
    private val onFailure: ((String) -> Unit),
    private val webpPathList: SparseArray<String>, private val onSuccess: ((Boolean, SparseArray<String>) -> Unit)
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        if (p1) {
            HLog.d(
                "ImageTaskCreateHelper",
                "parseImageToFullScreenWebp:大图 index=$index imgUrl=$imgUrl"
            )
            hasLargeImage.element = true
            // The limit counts every image in the task, not just large ones: 4 images with one
            // large fails with the three-image message, while 3 or fewer continue.
            if (imgPathList.size > 3) {
                onFailure("长图任务最多创建3张图哦~")
            } else {
                ImageTaskCreateHelper.checkIsFinish(
                    imgPathList.size,
                    webpPathList,
                    onSuccess,
                    index,
                    imgUrl,
                    hasLargeImage.element
                )
            }
        } else {
            HLog.d(
                "ImageTaskCreateHelper",
                "parseImageToFullScreenWebp:小图 index=$index imgUrl=$imgUrl"
            )
            ImageTaskCreateHelper.parseCommonImageToWebp(
                index, imgUrl, false, OnlineImageWebpSuccessCallback(
                    webpPathList, imgUrl, imgPathList, onSuccess, hasLargeImage
                ), OnlineImageWebpFailureCallback(onFailure)
            )
        }
    }
}
