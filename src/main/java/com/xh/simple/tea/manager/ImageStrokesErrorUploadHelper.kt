/*
 * Keeps a local JSON file per task that holds a list of stroke file paths, so the list can be read
 * back after the upload fails. Each task id maps to one .cache file under the current classroom's
 * folder. insertErrorStrokesList writes the file on a background thread, readErrorCache parses it
 * back and clearErrorCacheFile deletes it. A null task id makes each call do nothing or return
 * null.
 */
package com.xh.simple.tea.manager

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import frame.utils.FileUtil
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
image笔迹上传错误后 本地缓存
 */
object ImageStrokesErrorUploadHelper {

    private const val TAG = "ImageStrokesErrorUploadHelper"

    /**
     * The current classroom id is part of the path, so the same task under a different classroom
     * id uses a different file.
     */
    private fun getErrorStrokesCacheFilePath(taskId: String): String {
        return FilePathUtil.getZalneRexFileBasePath() + File.separator +
                "image_strokes_cache" + File.separator + ClassRoomConfig.getInstance().classRoomId + File.separator +
                taskId + ".cache"
    }

    private fun createCacheFile(cacheFilePath: String) {
        val file = File(cacheFilePath)
        if (!File(cacheFilePath).exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The file is overwritten, not appended to, so only the latest list for the task is kept. A
     * null list is still wrapped and written.
     */
    fun insertErrorStrokesList(taskId: String?, pathList: List<String>?) {
        if (taskId == null) {
            return
        }
        val errorStrokesCacheFilePath = getErrorStrokesCacheFilePath(taskId)
        HLog.d(TAG, "insertErrorStrokesList: cacheFilePath=$errorStrokesCacheFilePath size=${pathList?.size}")
        // The write runs off the calling thread, so this method returns before the file is
        // written.
        thread {
            val writeFile =
                FileUtil.writeFile(errorStrokesCacheFilePath, GsonUtil.toJsonStr(StrokesErrorData(pathList)))
            HLog.d(TAG, "insertErrorImg: writeFile=$writeFile");
        }
    }

    /**
     * Returns null for a null id or a missing file; otherwise returns the paths parsed from the
     * file's JSON.
     */
    fun readErrorCache(taskId: String?): List<String>? {
        if (taskId == null) {
            return null
        }
        val errorStrokesCacheFilePath = getErrorStrokesCacheFilePath(taskId)
        HLog.d(TAG, "readErrorCache: cacheFilePath=$errorStrokesCacheFilePath strokesSize=${
            FileUtil.getFileSize(
                errorStrokesCacheFilePath
            )
        } ")
        if (FileUtil.isFileExist(errorStrokesCacheFilePath)) {
            return GsonUtil.fromJson<StrokesErrorData>(StrokesErrorData::class.java,
                FileUtil.readFile(errorStrokesCacheFilePath)).pathList
        }
        return null
    }

    fun clearErrorCacheFile(taskId: String?) {
        if (taskId == null) {
            return
        }
        // Removes the task's cache, so later reads for it return null.
        FileUtil.deleteFile(getErrorStrokesCacheFilePath(taskId))
    }

}
