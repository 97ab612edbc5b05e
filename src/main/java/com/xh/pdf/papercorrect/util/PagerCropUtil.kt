/*
 * Crops a bitmap to a vertically centred band of fixed width-to-height ratio and saves it as WebP
 * at quality 60 in the work's thumbnail cache folder. The callback gets the output path, or null
 * if conversion fails.
 */
package com.xh.pdf.papercorrect.util

import android.graphics.Bitmap
import com.xh.common.convert.ConvertWebpTools
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object PagerCropUtil {
    fun cropBitmap(thumbnailBitmap: Bitmap, workId: String, cropSuccess: (filePath: String?) -> Unit) {
        val thumbnailSourceWidth = thumbnailBitmap.width
        val thumbnailSourceHeight = thumbnailBitmap.height
        val thumbnailSize = 264f / 149f//宽高比例
        // For example, width 1056 gives 1056 / (264 / 149) = 596.
        val cropHeight = (thumbnailSourceWidth / thumbnailSize).toInt()
        // The offset is clamped at 0 and the height capped at the source height, so an image
        // shorter than the band is kept whole.
        val map = Bitmap.createBitmap(
            thumbnailBitmap,
            0,
            ((thumbnailSourceHeight - cropHeight) / 2).coerceAtLeast(0),
            thumbnailSourceWidth,
            cropHeight.coerceAtMost(thumbnailSourceHeight)
        )
        // Named by the local time to the second.
        val savedImg =
            File(StuPagerImageCacheHelper.getPagerThumbCacheFolder(workId), SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".webp")
        ConvertWebpTools.getInstance().convertToWebp(map, 60, savedImg.absolutePath, object :
            ConvertWebpTools.IConverListener {
            override fun beginConvert() {}

            override fun endConvert(outPath: String) {
                cropSuccess(outPath)
            }

            override fun convertError(errorMsg: String?) {
                cropSuccess(null)
            }
        })
    }
}
