/*
 * A callback contract for image, stroke, scale and handwriting-size events. Every event except the
 * bitmap load is tied to a page index.
 */
package com.xh.synchronous.manager

import android.graphics.Bitmap
import android.graphics.Rect

interface ImageStateListener {
    fun onImageLoad(index: Int, imgPath: String, rect: Rect?)//老师主动发消息加载图片
    fun onImageLoad(bitmap: Bitmap?, rect: Rect?)//学生加载来自老师端的图片
    fun onStrokeLoad(index: Int, isScratch: Boolean, stroke: String?)
    fun onScaleChange(index: Int, scale: Float, offsetX: Float, offsetY: Float)
    /**
     * Reports both the handwriting canvas size and the source image size, so an implementer can
     * map between them.
     */
    fun onHandWritingParamChange(
        index: Int,
        mHandwritingWidth: Int,
        mHandwritingHeight: Int,
        sourceImageWidth: Int,
        sourceImageHeight: Int
    )
}
