/*
 * Wraps an optional Bitmap in a Binder object.
 */
package com.xh.photoplus.bean

import android.graphics.Bitmap
import android.os.Binder

data class PPBitmapBinder(
    val bitmap: Bitmap? = null
) : Binder()
