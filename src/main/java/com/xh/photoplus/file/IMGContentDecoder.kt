/*
 * Decodes a bitmap by opening the uri through the context's ContentResolver and handing the stream
 * and options to BitmapFactory.decodeStream.
 */
package com.xh.photoplus.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

class IMGContentDecoder(private val context: Context, uri: Uri?) : IMGDecoder(uri) {
    override fun decode(options: BitmapFactory.Options?): Bitmap? {
        // A null uri returns null before the resolver is touched.
        if (uri == null) {
            return null
        }
        return BitmapFactory.decodeStream(context.contentResolver.openInputStream(uri!!), null, options)
    }
}
