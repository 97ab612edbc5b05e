/*
 * Renders a view into a new ARGB_8888 bitmap of the view's current size, or returns null when no
 * view is given.
 */
package com.xh.pdf.papercorrect.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

internal fun captureCropBitmap(cropView: View?): Bitmap? {
    if (cropView == null) return null

    return Bitmap.createBitmap(
        cropView.width,
        cropView.height,
        Bitmap.Config.ARGB_8888
    ).also { bitmap ->
        cropView.draw(Canvas(bitmap))
    }
}
