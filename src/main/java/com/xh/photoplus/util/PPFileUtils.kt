/*
 * Builds nested directory paths under the external storage root. Each getter appends one segment
 * to the getter above it, so root/DIR_XH/cache/images holds Camera, CameraX and temp, and changing
 * one constant moves every path below it. The getters only build strings. saveBitmapToLocal is the
 * one place that creates the images directory, before it writes a JPEG there, and deleteFile
 * removes a single path.
 */
package com.xh.photoplus.util

import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object PPFileUtils {
    // 项目文件夹名称
    private const val DIR_XH = "zalnerex"
    // 缓存目录名称
    private const val DIR_CACHE = "cache"
    // 本地图片缓存根路径
    private const val DIR_IMAGE = "images"
    // 相机拍照 根路径
    private const val DIR_CAMERA = "Camera"
    // CameraX 拍照 根路径
    private const val DIR_CAMERAX = "CameraX"
    // 临时目录
    private const val DIR_IMAGE_TEMP = "temp"

    /**
     * SD 卡根路径
     */
    fun getSDCardRoot(): String = Environment.getExternalStorageDirectory().absolutePath

    /**
     * 项目根目录
     */
    fun getXhBaseDir(): String = getSDCardRoot() + File.separator + DIR_XH

    /**
     * 缓存目录
     */
    fun getXhCacheDir(): String = getXhBaseDir() + File.separator + DIR_CACHE

    /**
     * 获取图片缓存目录
     */
    fun getLocalImageCacheDir(): String = getXhCacheDir() + File.separator + DIR_IMAGE

    /**
     * 相机拍照 根路径
     */
    fun getCameraPictureDir(): String = getLocalImageCacheDir() + File.separator + DIR_CAMERA

    /**
     * CameraX 拍照 根路径
     */
    fun getCameraXPictureDir(): String = getLocalImageCacheDir() + File.separator + DIR_CAMERAX

    /**
     * 获取图片缓存目录 临时
     */
    fun getLocalImageCacheTempDir(): String = getLocalImageCacheDir() + File.separator + DIR_IMAGE_TEMP

    /**
     * Returns true only when the path is non-empty, the file exists and File.delete succeeds; a
     * missing file, a failed delete or a thrown exception all give false.
     */
    fun deleteFile(filePath: String?): Boolean {
        var result = false
        if (filePath == null || filePath.isEmpty()) {
            return result
        }

        try {
            val file = File(filePath)
            if (file.exists()) {
                result = file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 将bitmap以JPEG文件形式保存至本地图片缓存目录
     * @return 文件路径，失败时为 null
     */
    fun saveBitmapToLocal(fileName: String, bitmap: Bitmap): String? {
        val path = getLocalImageCacheDir()
        val file = File(path)
        if (!file.exists()) {
            // If mkdirs fails, the FileOutputStream constructor below throws
            // FileNotFoundException, which is an IOException, so the method returns null.
            file.mkdirs()
        }

        try {
            val image = File(file, fileName)
            // FileOutputStream truncates an existing file with the same name, so saving the same
            // fileName again overwrites it.
            val out = FileOutputStream(image)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            out.flush()
            out.close()
            // The returned path is the images cache directory joined with fileName.
            return image.path
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }
}
