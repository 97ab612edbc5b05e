package com.xh.photoplus.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/**
 * Reads the picture at [uri]; [decode] with inJustDecodeBounds set only fills in the size.
 */
abstract class IMGDecoder(var uri: Uri?) {
    /**
     * Null when nothing can be read, and also when only the bounds were asked for.
     */
    abstract fun decode(options: BitmapFactory.Options?): Bitmap?
}
