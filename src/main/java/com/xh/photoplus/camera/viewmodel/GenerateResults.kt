/*
 * Crops the current bitmap to each selected rectangle, compresses each crop to a file and posts
 * all resulting paths together in one update. Failed crops or compressions are logged and dropped,
 * so the list may be shorter than the input or empty. When there is no current bitmap, the list is
 * empty.
 */
package com.xh.photoplus.camera.viewmodel

import android.graphics.Bitmap
import android.graphics.RectF
import com.xh.photoplus.log.PPLog

/**
 * 根据选择框生成对应的截图
 *
 * @param maskResultData 选中的框题区域
 */
internal fun PPRecognizeCutViewModel.generateResults(maskResultData: List<RectF>) {
    val resultCuts = ArrayList<String>()

    for (maskRect in maskResultData) {
        val width = maskRect.width().toInt()
        val height = maskRect.height().toInt()

        // Sizes are truncated to Int first, so a rectangle 0.6 wide gives width 0 and is skipped.
        if (width <= 0 || height <= 0) {
            PPLog.e(PPRecognizeCutViewModel.TAG, "选中的框题编辑区域有误，无法框题！$maskRect")
            continue
        }

        val bmp = currentBmp.value

        bmp?.let {
            var bmpClip: Bitmap? = null
            // Runs before the crop, which reads the rectangle's bounds only after this call.
            checkAndRectifyArea(maskRect, it)

            try {
                bmpClip = Bitmap.createBitmap(
                    bmp,
                    // 裁剪的 左上角x坐标
                    maskRect.left.toInt(),
                    // 裁剪的 左上角y坐标
                    maskRect.top.toInt(),
                    // 裁剪的 宽度
                    maskRect.width().toInt(),
                    // 裁剪的 高度
                    maskRect.height().toInt(),
                )

                val (filePath, success) = compressBmpToFile(bmpClip!!)
                if (success) {
                    resultCuts.add(filePath)
                } else {
                    PPLog.d(PPRecognizeCutViewModel.TAG, "图片压缩失败")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                PPLog.e(PPRecognizeCutViewModel.TAG, "创建图片有误：$maskRect")
            } finally {
                bmpClip?.recycle()
            }
        }
    }

    /*达到统一给界面刷新UI*/
    bmpResults.postValue(resultCuts)
}
