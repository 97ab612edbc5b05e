/*
 * Downloads a remote file to a local path and relays the download's progress to a
 * DownloadFileObserver. The observer hears of the start (flagged by whether the download type is
 * 3), progress as a whole percentage, success with the saved path plus the caller's extra objects,
 * or failure with a code and message. The short downloadFile overload derives the local path from
 * the URL, while the long one takes any path and allows a null observer.
 */
package com.xh.comm.manager

import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.common.http.HttpBaseDownload
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import frame.utils.FileUtil

object DownloadFileManager {

    /**
     *
     * @param onlineUrl String 文件下载地址
     * [objectParameter]用于处理回调时需要获取的的id 等信息
     */
    fun downloadFile(onlineUrl: String, downloadFileObserver: DownloadFileManager.DownloadFileObserver, vararg objectParameter: Any) {
        // Delegates with the derived local path and re-spreads objectParameter so the caller's
        // extras keep their order.
        downloadFile(onlineUrl, getDownloadFileRoot(onlineUrl), downloadFileObserver, *objectParameter)
    }

    fun getDownloadFileRoot(onlineUrl: String?): String {
        // The local path is the download directory string joined directly to the name FileUtil
        // takes from the URL.
        return FilePathUtil.getDownLoadPath() + FileUtil.getFileName(onlineUrl)
    }

    /**
     *
     * @param onlineUrl String 在线文件地址
     * @param localPath String 文件下载到本地的路径
     * @param downloadFileObserver DownloadFileObserver?
     * [objectParameter]用于处理回调时需要获取的的id 等信息
     */
    fun downloadFile(onlineUrl: String, localPath: String, downloadFileObserver: DownloadFileObserver?, vararg objectParameter: Any) {
        HttpBaseDownload.download(onlineUrl, localPath, true, object : HttpBaseDownload.BaseDownloadCallBack() {
            override fun beforeStart(downloadType: Int, downloadProxy: XHDownloadOkHttpProxy) {
                super.beforeStart(downloadType, downloadProxy)
                // super runs first. downloadType 3 is reported as isOutSide true, and any other
                // type as false.
                downloadFileObserver?.onStartDownload(downloadType == 3)
            }

            override fun onSuccess(savePath: String) {
                // The caller's extras come back unchanged, which lets one observer tell which
                // download finished.
                downloadFileObserver?.onDownloadSuccess(savePath, *objectParameter)
            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                downloadFileObserver?.onDownloadFailed(errorCode, errorMsg)
            }

            override fun onProgress(id: Int, total: Double, now: Double, jsonParam: String) {
                super.onProgress(id, total, now, jsonParam)
                // now is turned into a percentage of total and truncated: 512 of 1024 gives 50,
                // and 1023 of 1024 gives 99.
                downloadFileObserver?.onDownloadProgress(((now * 100) / total).toInt())
            }
        })
    }

    /**
     * Every callback has an empty default body, so a subclass overrides only the events it needs.
     */
    abstract class DownloadFileObserver {
        /**
         * 开始下载的回调
         * [isOutSide]是否是调用外部下载
         * @param isOutSide Boolean
         */
        open fun onStartDownload(isOutSide: Boolean) {}

        /**
         * 下载进度的回调
         * @param currentProgress Int 范围是 0~100
         */
        open fun onDownloadProgress(currentProgress: Int) {}

        /**
         * 下载成功的回调
         *
         */
        open fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {}

        /**
         * 下载失败的回调
         * @param code Int
         * @param msg String
         */
        open fun onDownloadFailed(code: Int, msg: String) {}

    }

}
