package com.xh.photoplus.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/** Reads a picture from the app's assets: asset:///dir/name.jpg (or asset:dir/name.jpg). */
class IMGAssetFileDecoder(private val context: Context, uri: Uri?) : IMGDecoder(uri) {
    override fun decode(options: BitmapFactory.Options?): Bitmap? {
        val path = (uri?.path ?: uri?.schemeSpecificPart)?.trimStart('/') ?: return null
        // A missing asset or a failed read gives null, not an exception.
        return runCatching {
            context.assets.open(path).use { BitmapFactory.decodeStream(it, null, options) }
        }.getOrNull()
    }
}
