/*
 * Takes file names and lowercase extensions from paths or URLs by slicing at the last '/' and last
 * '.', and builds a local path under make_center. Null input gives "".
 */
package com.xh.smartclassstu.courseused.helper

import com.xh.business_module.fileconfig.FilePathUtil

import java.io.File

object MakeFileUtil {

    const val PNG = "png"
    const val WEBP = "webp"
    const val JPEG = "jpeg"
    const val PDF ="pdf"
    const val JPG = "jpg"

    /**
     * 从地址裁剪文件名称（不含后缀）
     * 如：https://.../xxxx.mp3 -> xxxx
     */
    fun subFileName(localFilePath: String?): String {
        localFilePath?.let {
            // With no dot, end is -1 and the result is "". A dot only before the last slash also
            // gives "", as in "a.b/c".
            val start = it.lastIndexOf("/") + 1
            val end = it.lastIndexOf(".")
            if (start < end) {
                return it.substring(start, end)
            }
        }
        return ""
    }

    /**
     * 从地址裁剪文件名称（含后缀）
     * 如：https://.../xxxx.mp3 -> xxxx.mp3
     */
    fun subFileNameWithSuffix(localFilePath: String?): String {
        localFilePath?.let {
            // Gives "" only for an empty path or one ending in '/'.
            val start = it.lastIndexOf("/") + 1
            val end = it.length
            if (start < end) {
                return it.substring(start, end)
            }
        }
        return ""
    }

    /**
     * 根据地址后缀获取小写的文件类型
     */
    fun getFileTypeBySuffix(filePath: String?): String {
        filePath?.let {
            // With no dot, start is 0, so "README" returns "readme".
            val start = it.lastIndexOf(".") + 1
            val end = it.length
            if (start < end) {
                return it.substring(start, end).lowercase()
            }
        }
        return ""
    }

    /**
     * 本地文件路径：基地址/make_center/文件名（含后缀）
     */
    fun getMakeFileRoot(onlineUrl: String): String {
        // For example, ".../v.mp4" maps to base/make_center/v.mp4.
        return FilePathUtil.getZalneRexFileBasePath() + File.separator + "make_center" + File.separator + subFileNameWithSuffix(onlineUrl)
    }
}
