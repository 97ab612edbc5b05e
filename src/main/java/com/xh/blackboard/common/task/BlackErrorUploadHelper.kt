/*
 * Saves a list of blackboard pages as JSON in one cache file per classroom, and can read that file
 * back or delete it. Each public method works out the same file path from the current classroom
 * id, so writes, reads and deletes all act on one file. Writing happens on a separate thread.
 * Reading happens on the caller's thread. A read made right after an insert may find the file
 * missing or still being written.
 */
package com.xh.blackboard.common.task

import com.xh.blackboard.common.bean.BlackboardBean
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil

import frame.utils.FileUtil

import java.io.File
import java.io.IOException

import kotlin.concurrent.thread

/**
 * Caches blackboard pages in a per-classroom file so they can be read back or cleared later.
 */
object BlackErrorUploadHelper {
    internal val TAG = BlackErrorUploadHelper::class.java.simpleName

    /**
     * The argument becomes the file name, and the current classroom id also becomes the folder.
     * Every caller here passes the classroom id, so classroom "C1" maps to
     * base/black_cache/C1/C1.cache.
     */
    private fun getErrorCacheFilePath(blackboardBeanId: String): String {
        return (FilePathUtil.getZalneRexFileBasePath() + File.separator +
                "black_cache" + File.separator + ClassRoomConfig.getInstance().classRoomId + File.separator
                + blackboardBeanId + ".cache")
    }

    private fun createCacheFile(cacheFilePath: String) {
        val dir = File(cacheFilePath)
        if (!File(cacheFilePath).exists()) {
            try {
                dir.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes the given pages as JSON to the cache file on a background thread.
     */
    fun insertErrorBlackboardBeanList(blackboardBeanList: List<BlackboardBean>) {
        val classRoomId = ClassRoomConfig.getInstance().classRoomId
        val errorCacheFilePath = getErrorCacheFilePath(classRoomId)
        HLog.d(TAG, "insertErrorBlackboardBeanList: cacheFilePath=$errorCacheFilePath size=${blackboardBeanList.size}")
        // The JSON string is built and written inside the new thread, so the write does not block
        // the caller and its result is only logged.
        thread {
            val writeFile = FileUtil.writeFile(errorCacheFilePath, GsonUtil.toJsonStr(BlackErrorData(blackboardBeanList)))
            HLog.d(TAG, "insertErrorImg: writeFile=$writeFile")
        }
    }

    /**
     * Returns null when no cache file exists. Otherwise it returns the page list parsed from the
     * file, which may itself be null or contain null entries.
     */
    fun readErrorCache(): List<BlackboardBean?>? {
        val classRoomId = ClassRoomConfig.getInstance().classRoomId
        val errorCacheFilePath = getErrorCacheFilePath(classRoomId)
        HLog.d(TAG, "readErrorCache: cacheFilePath=$errorCacheFilePath strokesSize=${FileUtil.getFileSize(errorCacheFilePath)} ")
        if (FileUtil.isFileExist(errorCacheFilePath)) {
            val errorCahce = GsonUtil.fromJson(BlackErrorData::class.java, FileUtil.readFile(errorCacheFilePath))
            return errorCahce.blackboardBeanList
        }
        return null
    }

    /**
     * Deletes the same file that insertErrorBlackboardBeanList writes and readErrorCache reads.
     */
    fun clearErrorCacheFile(){
        val classRoomId = ClassRoomConfig.getInstance().classRoomId
        FileUtil.deleteFile(getErrorCacheFilePath(classRoomId))
    }

}
