/*
 * Runs on a background thread to fit one loaded bitmap into the size given by
 * CalculateBitmapUtils.getImageMinFullScreenWidthAndHeight2, encode it as WebP and store the
 * result by index in a shared SparseArray. When that size equals the source size, the old URL is
 * stored and no bitmap is made. Otherwise the source is centered on a white canvas, scaled down
 * first when it is too large. The thread whose put brings the array to imageSize entries posts
 * onSuccess on the main thread.
 */
package com.xh.comm.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.SparseArray

import com.bumptech.glide.Glide
import com.xh.business_module.R
import com.xh.business_module.glide.CommonCustomTarget
import com.xh.common.log.HLog
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler

internal class SaveBitmapThreadTask(private val resource: Bitmap?,private val scaleRatio: Float,
    private val index: Int,
    private val isClear: Boolean,private val target: CommonCustomTarget,
    private val oldImageUrl: String,
    private val newImageUrlList: SparseArray<String>,private val imageSize: Int,
    private val onSuccess: ((SparseArray<String>) -> Unit)
) : Function0<Unit> {
    override fun invoke() {
        scaleAndSave()
    }

    private fun scaleAndSave() {
        var newImageUrl = ""
        // resource must be non-null; a null bitmap throws here on the worker thread.
        val originWidth = resource!!.width
        val originHeight = resource.height
        val temp =
            CalculateBitmapUtils.getImageMinFullScreenWidthAndHeight2(
                scaleRatio,
                originWidth,
                originHeight
            )
        val realWidth = temp[0]
        val realHeight = temp[1]
        if (realWidth == originWidth && realHeight == originHeight) {
            newImageUrl = oldImageUrl
        } else {
            val bitmap1 =
                Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888)
            HLog.d(
                "ImageTaskCreateHelper",
                "call: realWidth=$realWidth realHeight=$realHeight"
            )
            val canvas = Canvas(bitmap1)
            canvas.drawColor(Utils.getColor(R.color.color_FFFFFF))
            val widthRatio = realWidth * 1.0f / originWidth
            val heightRatio = realHeight * 1.0f / originHeight
            // Both ratios at least 1 means the source fits, so it is drawn unscaled and centered,
            // e.g. 800x600 on 1080x1920 sits at (140, 660).
            if (!(widthRatio < 1) && !(heightRatio < 1)) {
                // 不需要缩放
                canvas.drawBitmap(
                    resource,
                    (realWidth - originWidth) * 1.0f / 2,
                    (realHeight - originHeight) * 1.0f / 2,
                    null
                )
            } else {
                // 需要缩放
                val ratio = widthRatio.coerceAtMost(heightRatio)
                // Taking the smaller ratio keeps the aspect ratio and fits both sides: 2000x1000
                // into 1000x1000 gives ratio 0.5, so 1000x500 drawn at top 250.
                val scaledWidth = originWidth * ratio
                val scaledHeight = originHeight * ratio
                val width = scaledWidth.toInt()
                val height = scaledHeight.toInt()
                val bitmap = ImageUtils.scale(resource, width, height)
                // If scaling returns null, nothing is drawn and the blank white canvas is still
                // encoded.
                if (bitmap != null) {
                    HLog.d(
                        "ImageTaskCreateHelper",
                        "call: width=$width height=$height"
                    )
                    HLog.d(
                        "ImageTaskCreateHelper",
                        "call: bitmap1 width=${bitmap.width} height=${bitmap.height}"
                    )
                    val left = (realWidth - scaledWidth) * 1.0f / 2
                    val top = (realHeight - scaledHeight) * 1.0f / 2
                    HLog.d(
                        "ImageTaskCreateHelper",
                        "call: bitmap1 left=$left top=$top"
                    )
                    canvas.drawBitmap(
                        bitmap, left, top, null
                    )
                }
            }
            newImageUrl = ImageTaskCreateHelper.parseBitmapToWebp(100, bitmap1, index)
            // The target is cleared only on this redraw path, after the source has been drawn and
            // encoded.
            if (isClear) {
                Glide.with(Utils.getContext()).clear(target)
            }
        }
        // The put and size check share one lock so that, across worker threads, at most one sees
        // the count cross imageSize and fires onSuccess; a repeated index does not grow the count.
        val reachedSize = synchronized(newImageUrlList) {
            val sizeBefore = newImageUrlList.size()
            newImageUrlList.put(index, newImageUrl)
            sizeBefore < imageSize && newImageUrlList.size() >= imageSize
        }
        HLog.d(
            "ImageTaskCreateHelper",
            "call: index=$index newImageUrl=$newImageUrl"
        )
        if (reachedSize) {
            ViewHandler.runOnMain {
                onSuccess.invoke(newImageUrlList)
            }
        }
    }
}
