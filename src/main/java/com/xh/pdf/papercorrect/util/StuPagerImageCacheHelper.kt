/*
 * Keeps per-task cache folders under the PDF page path and manages timestamped page images in one
 * of them. moveFile puts an incoming image into the task's image folder under a name built from
 * the current second. getPagerImageCacheFirstCreateTime reads those names back through
 * getCreationTimeInMillis, so the file name is the only record of when an image was cached. A
 * task's whole image set lasts one hour from its earliest file: after that a query deletes the
 * files, otherwise it reports the time left and the paths.
 */
package com.xh.pdf.papercorrect.util

import android.os.Build
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.common.log.HLog
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StuPagerImageCacheHelper {

    private const val TAG = "StuPagerImageCacheHelper"

    /**
     * Builds <pdf page path>/PagerImageCache/<taskId> and creates it, with any missing parents,
     * when absent, so callers can write into the returned path directly.
     */
    fun getPagerImageCacheFolder(taskId: String): String {
        val path =
            FilePathUtil.getPdfPagePath() + File.separator + "PagerImageCache" + File.separator + taskId
        val f = File(path)
        if (!f.exists()) {
            f.mkdirs()
        }
        return path
    }

    /**
     * 存放缓存PDF的文件夹
     */
    fun getPagerPdfCacheFolder(taskId: String): String {
        val path =
            FilePathUtil.getPdfPagePath() + File.separator + "PagerPdfCache" + File.separator + taskId
        val f = File(path)
        if (!f.exists()) {
            f.mkdirs()
        }
        return path
    }

    /**
     * 存放缓存试卷的缩略图
     */
    fun getPagerThumbCacheFolder(taskId: String): String {
        val path =
            FilePathUtil.getPdfPagePath() + File.separator + "PagerThumb" + File.separator + taskId
        val f = File(path)
        if (!f.exists()) {
            f.mkdirs()
        }
        return path
    }

    /**
     * One hour: the lifetime of a task's image cache, measured from the earliest timestamp found
     * among its file names.
     */
    const val HOUR_IN_MILLIS = 60 * 60 * 1000L

    /**
     * 获取缓存图片的路径。
     *
     */
    fun getPagerImageCachePath(taskId: String, suffix: String = ".jpg"): File {
        val folderPath = getPagerImageCacheFolder(taskId)
        // The name encodes the current second in the default locale and time zone, so two calls in
        // the same second give the same name; moveFile settles such clashes with a numeric suffix.
        val date = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + suffix
        return File(folderPath, date)
    }

    /**
     * @param taskId 任务 id
     * @return 新的文件路径，或者在移动失败的情况下返回 null。
     */
    fun moveFile(sourcePath: String, taskId: String): String? {
        val baseFile = getPagerImageCachePath(taskId)
        var newFile = baseFile
        var index = 1
        // If the timestamp name is taken, this tries name_1.jpg, then name_2.jpg and so on until a
        // name is free; the suffix comes after the seconds, so the parsed time stays the same.
        while (newFile.exists()) {
            newFile = File(baseFile.parentFile, "${baseFile.nameWithoutExtension}_${index++}.${baseFile.extension}")
        }
        val sourceFile = File(sourcePath)
        if (sourceFile.exists()) {
            return try {
                // On API 26 and above the file is moved with java.nio; older versions lack
                // java.nio.file, so they copy with overwrite and then delete the source.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Files.move(
                        sourceFile.toPath(),
                        newFile.toPath(),
                        StandardCopyOption.REPLACE_EXISTING
                    )
                } else {
                    sourceFile.copyTo(newFile, true)
                    sourceFile.delete()
                }
                HLog.d(TAG, "moveFile: 移动成功，新地址 ${newFile.absolutePath}")
                newFile.absolutePath
            } catch (e: Exception) {
                HLog.d(TAG, "moveFile: 移动失败: ${e.message}")
                null
            }
        } else {
            HLog.d(TAG, "moveFile: ${sourceFile.absoluteFile} 不存在")
        }
        // Reached only when the source file is missing; the try branch returns a result itself in
        // both success and failure.
        return null
    }

    /**
     * // 获取当前 TaskId 下缓存的剩余(第一个创建的)时间，以及所包含文件的路径列表
     * // 当没有任何缓存文件的时候，返回 null
     */
    fun getPagerImageCacheFirstCreateTime(
        taskId: String,
        onQueryResult: (Long?, List<String>?) -> Unit
    ) {
        // A null list (folder missing) or an empty one (no regular files) leads straight to (null,
        // null).
        val files = getAllFilesInFolder(taskId)
        if (!files.isNullOrEmpty()) {
            val earliestFileCreationTime = files.map {
                getCreationTimeInMillis(it.name)
            }.minOrNull()
            earliestFileCreationTime?.let {
                val nowTimeInMillis = System.currentTimeMillis()
                // Example: if the earliest file is 40 minutes old the age is 2,400,000 ms, under
                // HOUR_IN_MILLIS, so the set is kept; at 61 minutes every listed file is deleted.
                val isExpired = nowTimeInMillis - earliestFileCreationTime > HOUR_IN_MILLIS
                if (isExpired) {
                    // 过期就删除
                    files.forEach {
                        it.delete()
                    }
                    onQueryResult.invoke(null, null)
                } else {
                    // Time left in ms: with the earliest file 40 minutes old this is 3,600,000 −
                    // 2,400,000 = 1,200,000; the swapped o2, o1 comparator parameters make the
                    // path list descending, newest first.
                    val willExpired =
                        earliestFileCreationTime + HOUR_IN_MILLIS - nowTimeInMillis
                    // 最新的排列
                    val sortedPathList = files.sortedWith { o2, o1 ->
                        compareValues(
                            getCreationTimeInMillis(o1.name),
                            getCreationTimeInMillis(o2.name)
                        )
                    }.map { it.absolutePath }.toMutableList()
                    // 返回缓存文件的过期时间，以及所包含的文件
                    onQueryResult.invoke(willExpired, sortedPathList)
                }
            } ?: onQueryResult.invoke(null, null)
        } else {
            onQueryResult.invoke(null, null)
        }
    }

    /**
     * Lists only regular files, so subfolders are skipped; an existing but empty folder gives an
     * empty list rather than null.
     */
    private fun getAllFilesInFolder(taskId: String): List<File>? {
        val folderPath = getPagerImageCacheFolder(taskId)
        val folder = File(folderPath)
        // 如果路径不存在，返回null
        if (!folder.exists() || !folder.isDirectory) return null
        val fileList = mutableListOf<File>()
        folder.listFiles()?.filter { it.isFile }?.let {
            fileList.addAll(it)
        }
        return fileList
    }

    fun getCreationTimeInMillis(newFileName: String): Long {
        // Drops the extension and parses the leading yyyyMMdd_HHmmss; DateFormat.parse need not
        // consume all the text, so a _1 suffix added by moveFile is ignored.
        val s = newFileName.substringBeforeLast(".")
        val date =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).parse(s)
        return (date ?: Date()).time
    }
}
