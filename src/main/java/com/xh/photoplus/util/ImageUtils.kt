package com.xh.photoplus.util

import android.graphics.Bitmap
import android.graphics.Matrix
import com.xh.photoplus.camera.IProgress
import com.xh.photoplus.helper.PPImageHelper
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Bitmap jobs of the photo module.
 */
object ImageUtils {

    /** The page as black ink on white (see [PPImageHelper.convertToBlackWhite]). */
    @JvmStatic
    fun convertToBlackWhite(bmp: Bitmap, back: (Int) -> Unit = {}): Bitmap {
        return PPImageHelper.convertToBlackWhite(bmp, back)
    }

    /** Enhances a page photo for reading: its black-and-white form, with progress. */
    @JvmStatic
    fun enhanceBitmap(bmp: Bitmap, progress: IProgress? = null): Bitmap {
        // The progress values are passed on as given; a null progress drops them.
        return PPImageHelper.convertToBlackWhite(bmp) { progress?.onProgress(it) }
    }

    /** [bitmap] turned by [rotate] degrees (the cut-out of a page, shown upright). */
    @JvmStatic
    fun getThumbBitmap(bitmap: Bitmap?, rotate: Float): Bitmap? {
        bitmap ?: return null
        // Fractional degrees are truncated, so 89.9 gives 89. The source is never recycled here.
        return rotateBitmap(bitmap, rotate.toInt(), false, false)
    }

    /**
     * [bitmap] turned by [degrees]; [mirror] also flips it left to right; [recycle] frees the
     * source when a new bitmap was made.
     */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap, degrees: Int, mirror: Boolean, recycle: Boolean): Bitmap {
        // Whole turns without a mirror return the same bitmap, so recycling the result also
        // recycles the input.
        if (degrees % 360 == 0 && !mirror) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        if (mirror) {
            // Applied after the rotation, so the flip is in the turned picture's frame.
            matrix.postScale(-1f, 1f)
        }
        // createBitmap can return the source itself when nothing changes, hence the identity check
        // before recycling.
        val out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (recycle && out != bitmap) {
            bitmap.recycle()
        }
        return out
    }

    /**
     * Saves [bitmap] as a JPEG in [dir] under [name] (a time-stamped name when null); returns
     * the file's path, or "" when it could not be written.
     */
    @JvmStatic
    fun saveBitmap(name: String?, bitmap: Bitmap, dir: String?): String {
        // The default name includes milliseconds so quick saves differ. An existing file of that
        // name is overwritten.
        val fileName = name ?: ("pp_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(Date()) + ".jpg")
        val parent = File(dir ?: PPFileUtils.getCameraPictureDir())
        return try {
            // If mkdirs fails, the stream below throws, and the caught exception gives "".
            if (!parent.exists()) parent.mkdirs()
            val file = File(parent, fileName)
            // The stream is closed even if compress throws.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }
}
