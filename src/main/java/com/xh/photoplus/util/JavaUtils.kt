package com.xh.photoplus.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri

/**
 * Joins several photos into one long picture.
 */
object JavaUtils {

    /**
     * Reads the pictures at [uris], scales each to [width] and stacks them top to bottom on
     * white. Unreadable pictures are skipped; null when none could be read.
     */
    @JvmStatic
    fun mergeBitmaps(context: Context, uris: List<Uri>?, width: Int): Bitmap? {
        if (uris.isNullOrEmpty() || width <= 0) return null
        // A picture whose stream cannot be opened or decoded is dropped, not fatal.
        val bitmaps = uris.mapNotNull { uri ->
            runCatching {
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
        }
        if (bitmaps.isEmpty()) return null
        // Keeps each aspect ratio. For example, 1000x1500 at width 500 gives 750. Long arithmetic
        // avoids overflow, and widths and heights below 1 become 1.
        val heights = bitmaps.map { (it.height.toLong() * width / it.width.coerceAtLeast(1)).toInt().coerceAtLeast(1) }
        val merged = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(merged)
        canvas.drawColor(Color.WHITE)
        var top = 0
        bitmaps.forEachIndexed { i, bmp ->
            canvas.drawBitmap(bmp, null, Rect(0, top, width, top + heights[i]), null)
            top += heights[i]
            // Each source is recycled once drawn; only the merged bitmap remains.
            bmp.recycle()
        }
        return merged
    }
}
