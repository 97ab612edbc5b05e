/*
 * Wraps an optional list of Bitmaps in a Binder object.
 */
package com.xh.photoplus.bean

import android.graphics.Bitmap
import android.os.Binder

data class PPBitmapsBinder(
    val bitmaps: List<Bitmap>? = null
) : Binder()
