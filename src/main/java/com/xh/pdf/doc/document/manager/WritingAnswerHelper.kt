package com.xh.pdf.doc.document.manager

import android.text.TextUtils
import android.util.Log
import com.xh.comm.manager.DownloadFileManager
import com.xh.common.log.HLog
import frame.utils.FileUtil

/**
 * 写作答案查询辅助类
 */
object WritingAnswerHelper {
    private const val TAG = "WritingAnswerHelper"

    /**
     * 查询最新文件
     * @param onlineUrl String 当前文件在线上对应的url
     * @param onResult Function2<String, Boolean, Unit> localPath, 本地和线上都没有时为空 ; keepBoardForMaterialLastTime, 是否需要保留画板
     */
    fun queryNewestFilePath(
        localPath: String?,
        onlineUrl: String?,
        onResult: ((localPath: String, keepBoardForMaterialLastTime: Boolean) -> Unit)
    ) {
        // Neither source available, or a download that fails, gives "" and false, so callers must
        // treat an empty path as no file.
        val localPathExist = FileUtil.isFileExist(localPath)
        //本地答案文件不存在
        if (!localPathExist) {
            // With no local file, the result depends only on whether a URL was given.
            if (!TextUtils.isEmpty(onlineUrl)) {
                HLog.d(TAG, "queryNewestFilePath: 本地文件不存在，直接看线上")
                onDownloadFile(onlineUrl, onResult)
            } else {
                onResult.invoke("", false)
            }
        } else {//本地答案文件存在
            //判断线上答案文件存不存在
            if (!TextUtils.isEmpty(onlineUrl)) {
                HLog.d(TAG, "queryNewestFilePath: 线上路径也存在，就需要比较了")
                //本地和线上时间比较
                compareLocalAndOnline(localPath!!, onlineUrl!!, onResult)
            } else {
                //线上文件直接保留画板
                HLog.d(TAG, "queryNewestFilePath: 线上文件不存在，直接看本地")
                // Only a local file is known, so the caller is told to keep the board.
                onResult.invoke(localPath!!, true)
            }
        }
    }

    /**
     * onlineURL 的文件下载到本地
     */
    private fun onDownloadFile(
        onlineUrl: String?,
        onResult: ((localPath: String, keepBoardForMaterialLastTime: Boolean) -> Unit)?
    ) {
        // A failed download, or one that leaves no file, gives "" and false.
        DownloadFileManager.downloadFile(
            onlineUrl!!,
            object : DownloadFileManager.DownloadFileObserver() {
                // The file's presence is checked again on success, because a success callback does
                // not by itself guarantee a readable file at downloadPath.
                override fun onDownloadSuccess(
                    downloadPath: String?,
                    vararg objectParameter: Any?
                ) {
                    // On success, the URL-to-path mapping goes into the answer URL cache, and the
                    // URL gets a fresh stamp, so a later compareLocalAndOnline sees a nonzero
                    // online time.
                    if (FileUtil.isFileExist(downloadPath)) {
                        //记录线上地址
                        OnlineUrlCacheHelper.writeKeyValueToJSONFile(
                            OnlineUrlCacheHelper.file_answer_url_cache,
                            onlineUrl,
                            downloadPath!!
                        )
                        //记录当前文件更新时间
                        updateStrokesUpdateTime(onlineUrl)
                        // A freshly downloaded file is reported with false, so the board is not
                        // kept.
                        onResult?.invoke(downloadPath, false)
                    } else {
                        onResult?.invoke("", false)
                    }
                }

                override fun onDownloadFailed(code: Int, msg: String) {
                    onResult?.invoke("", false)
                }
            })
    }

    /**
     * 本地答案文件和在线答案文件进行比较 优先本地的
     *@param localPath String
     * @param onlineUrl String
     * @param onResult Function2<String, Boolean, Unit>
     * - localPath, 最新文件路径
     * - keepBoardForMaterialLastTime,   是否需要保留画板
     */
    private fun compareLocalAndOnline(
        localPath: String,
        onlineUrl: String,
        onResult: ((localPath: String, keepBoardForMaterialLastTime: Boolean) -> Unit)
    ) {
        // The strokes update-time cache is keyed by local path here and by online URL below, and
        // each value is read back as a millisecond count; a missing entry becomes 0.
        val localPathUpdateTime =
            if (FileUtil.isFileExist(localPath)) OnlineUrlCacheHelper.readValueFromJSONFileByKey(
                OnlineUrlCacheHelper.strokes_update_time_cache,
                localPath
            ) else "0"
        // A null read from the cache counts as 0, so a local file that was never stamped always
        // loses to any stamped online URL.
        val localPathUpdateTimeLong = localPathUpdateTime?.toLong() ?: 0

        val onlineUrlUpdateTime =
            if (TextUtils.isEmpty(onlineUrl)) "0" else OnlineUrlCacheHelper.readValueFromJSONFileByKey(
                OnlineUrlCacheHelper.strokes_update_time_cache,
                onlineUrl
            )
        // The online URL's stamp is written only after a successful download in onDownloadFile, so
        // 0 means this URL has never been downloaded.
        val onlineUrlUpdateTimeLong = onlineUrlUpdateTime?.toLong() ?: 0

        // Worked cases: local 1500, online 1200 gives the local path with true; both 1500 gives
        // the local path with false; online 0 downloads whatever the local value is.
        HLog.d(
            TAG,
            "compareLocalAndOnline: localPathUpdateTimeLong=$localPathUpdateTimeLong onlineUrlUpdateTimeLong=$onlineUrlUpdateTimeLong 本地时间大？${localPathUpdateTimeLong >= onlineUrlUpdateTimeLong}"
        )
        //优先本地路径
        if (onlineUrlUpdateTimeLong == 0L) {
            //从未记录过在线数据 下载线上
            onDownloadFile(onlineUrl, onResult)
        } else if (localPathUpdateTimeLong >= onlineUrlUpdateTimeLong) {//相等也返回本地
            //本地时间大 返回本地
            //两个相等不需要保留画板
            onResult.invoke(localPath, localPathUpdateTimeLong != onlineUrlUpdateTimeLong)
        } else if (onlineUrlUpdateTimeLong > localPathUpdateTimeLong) {
            //线上时间大 下载线上 返回下载成功的路径
            onDownloadFile(onlineUrl, onResult)
        }
    }

    /**
     * 修正对应的下载文件更新时间
     */
    fun updateStrokesUpdateTime(vararg filePath: String?) {
        // One timestamp is shared by every path in this call, so the paths stamped together
        // compare as equal in compareLocalAndOnline.
        val updateTime = System.currentTimeMillis().toString()
        Log.d(TAG, "updateStrokesUpdateTime: updateTime=$updateTime")
        for (path: String? in filePath) {
            // A null entry ends the loop, so any paths after it are left unstamped.
            if (null == path) break
            OnlineUrlCacheHelper.writeKeyValueToJSONFile(
                OnlineUrlCacheHelper.strokes_update_time_cache,
                path,
                updateTime
            )
        }
    }

    /**
     * 根据线上路径获取本地路径
     * @param onlineUrl String
     * @param onResult Function1<String, Unit>
     */
    fun getLocalPathByOnlineUrl(
        onlineUrl: String,
        onResult: ((localPath: String) -> Unit)
    ) {
        // The download root for this URL is tried first, so an existing file there is used without
        // a network call.
        val localPathOrigin = DownloadFileManager.getDownloadFileRoot(onlineUrl)
        if (FileUtil.isFileExist(localPathOrigin)) {
            onResult.invoke(localPathOrigin)
        } else {
            // On a download the keep-board flag is dropped, and a failure reaches onResult as an
            // empty path.
            onDownloadFile(onlineUrl) { localPath, _ ->
                onResult.invoke(localPath)
            }
        }
    }
}
