/*
 * Gives an empty body to every ImageStateListener method, so a listener can be an anonymous
 * subclass that overrides only the events it needs.
 */
package com.xh.synchronous.manager

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * The class is open so it can be subclassed, and any event a subclass does not override is
 * silently ignored.
 */
open class SimpleImageStateListener : ImageStateListener {
    override fun onImageLoad(index: Int, imgPath: String, rect: Rect?) {

    }

    override fun onImageLoad(bitmap: Bitmap?, rect: Rect?) {
    }

    override fun onStrokeLoad(index: Int, isScratch: Boolean, stroke: String?) {

    }

    override fun onScaleChange(index: Int, scale: Float, offsetX: Float, offsetY: Float) {

    }

    override fun onHandWritingParamChange(
        index: Int,
        mHandwritingWidth: Int,
        mHandwritingHeight: Int,
        sourceImageWidth: Int,
        sourceImageHeight: Int
    ) {

    }
}
