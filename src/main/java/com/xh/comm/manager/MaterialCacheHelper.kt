/*
 * Keeps a task's stem handwriting strokes in a local file for each index, with the path taken from
 * FilePathUtil. Saving writes the strokes string to that file. Reading uses that file first;
 * failing that, it uses a copy already downloaded and recorded in FileUrlDaoHelper under the url;
 * failing that, it downloads through DownloadFileManager. A copied or downloaded file is then
 * copied into the per-index file so later reads find it. Results go to a callback, which runs
 * inside the call on a cache hit and from the download observer otherwise.
 */
package com.xh.comm.manager

import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.common.log.HLog
import com.xh.xhcore.common.http.archi.MD5Util

import frame.utils.FileUtil
import frame.utils.TextUtil

/**
 * desc: 存储题干笔迹管理类
 * 获取数据：
 * 如果有就从本地取：
 * 本地名为key如果有缓存数据则立即返回。
 * 如果没有，就获得url的到本地加载
 */
object MaterialCacheHelper {
    private const val TAG = "MaterialCacheHelper"


    /**
     * 保存本地题干笔迹文件，并返回题干笔迹文件的绝对路径
     */
    fun saveAndGetRemarkLocalStrokesFile(
        taskId: String?,
        index: Int,
        strokes: String
    ): String {
        // A null taskId writes nothing and returns an empty path.
        if (taskId == null) return ""
        val stuMaterialRemarkLocalStrokesFile = FilePathUtil.getStuMaterialRemarkLocalStrokesFile(taskId, index)
        // Overwrites any strokes stored earlier for this task and index. Later reads return them
        // whenever the url is empty or was already downloaded.
        FileUtil.writeFile(stuMaterialRemarkLocalStrokesFile, strokes)
        return stuMaterialRemarkLocalStrokesFile
    }

    /**
     * 获取 本地题干笔迹文件地址
     * strokesUrl 是 老师保存 或者 学生笔迹保存的 返回地址或者老师笔迹地址，string类型
     */
    fun getRemarkLocalStrokesFile(
        taskId: String?,
        index: Int,
        strokesUrl: String?,
        onQueryStrokes: (String) -> Unit
    ) {
        HLog.d(TAG, "getRemarkLocalStrokesFile: taskId=$taskId index=$index strokesUrl=$strokesUrl")
        // A null taskId still answers, with an empty string, instead of skipping the callback.
        if (taskId == null) {
            onQueryStrokes("")
            return
        }

        val stuMaterialRemarkLocalStrokesFile = FilePathUtil.getStuMaterialRemarkLocalStrokesFile(taskId, index)

        // With no url the local file is the only source, and a missing file gives an empty string.
        if (TextUtil.isEmpty(strokesUrl)) {
            // 如果题干笔迹地址为空
            // 看本地有没有存储，如果有读取返回，如果没有，直接返回为空
            var strokes = ""
            if (FileUtil.isFileExist(stuMaterialRemarkLocalStrokesFile)) {
                strokes = FileUtil.readFile(stuMaterialRemarkLocalStrokesFile)
            }
            onQueryStrokes(strokes)
        } else {
            // 题干笔迹地址如果存在

            // 1. 看本地有没有下载，下载了就取本地笔迹
            // 2. 本地没有下载，就去下载
            val fileUrlBean = FileUrlDaoHelper.getLocalPath(strokesUrl)
            if (FileUtil.isFileExist(fileUrlBean)) {
                // 有直接返回
                HLog.d(TAG, "getRemarkLocalStrokesFile: 已经下载 index=$index")
                // An existing per-index file wins over the downloaded copy. On first use, the
                // downloaded file is copied in and its content is returned.
                val result = if (FileUtil.isFileExist(stuMaterialRemarkLocalStrokesFile)) {
                    FileUtil.readFile(stuMaterialRemarkLocalStrokesFile)
                } else {
                    FileUtil.copyFile(fileUrlBean, stuMaterialRemarkLocalStrokesFile) // 把下载的路径写入业务存储笔迹文件地址
                    FileUtil.readFile(fileUrlBean)
                }
                onQueryStrokes(result)
            } else {
                // 没有则下载解析
                HLog.d(TAG, "getRemarkLocalStrokesFile: 不存在，下载 index=$index")
                // 开始下载
                DownloadFileManager
                    .downloadFile(strokesUrl!!, object : DownloadFileManager.DownloadFileObserver() {
                        override fun onDownloadSuccess(
                            downloadStrokesPath: String?,
                            vararg objectParameter: Any?
                        ) {
                            // The download counts as done only if the reported path exists;
                            // otherwise an empty string is reported. Recording the url-to-path
                            // mapping lets the next call take the already-downloaded branch.
                            if (FileUtil.isFileExist(downloadStrokesPath)) {
                                // 笔迹文件下载成功
                                FileUrlDaoHelper.insertOrUpdate(strokesUrl, downloadStrokesPath)// 同步到数据库
                                FileUtil.copyFile(downloadStrokesPath, stuMaterialRemarkLocalStrokesFile) // 复制文件到业务模块
                                val result = FileUtil.readFile(downloadStrokesPath)
                                onQueryStrokes(result)
                            } else {
                                onQueryStrokes("")
                            }
                        }
                    })
            }
        }
    }

    /**
     * Returns MD5Util.encode of the file's text, or an empty string when the file is absent.
     */
    fun getFileStrokesMd5(stuMaterialRemarkLocalStrokesFile: String): String {
        return if (FileUtil.isFileExist(stuMaterialRemarkLocalStrokesFile)) {
            val result = FileUtil.readFile(stuMaterialRemarkLocalStrokesFile)
            MD5Util.encode(result)
        } else ""
    }
}
