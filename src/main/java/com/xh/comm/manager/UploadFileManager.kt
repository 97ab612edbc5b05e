/*
 * Sends local files to a fixed file-server endpoint through HttpBaseUpload and relays the HTTP
 * listener's results to an UploadFileResultObserver. singleUpload passes its observer straight
 * into the listener. batchUpload first stores its observer in the shared
 * mUploadFileResultObserver, and the listener reads that field each time a callback fires. Both
 * methods delete the local files after a successful upload when isClearFile is set.
 */
package com.xh.comm.manager

import com.xh.common.http.HttpBaseUpload
import com.xh.common.http.RequestCallBack
import com.xh.common.log.HLog
import frame.utils.FileUtil
import frame.utils.TextUtil

object UploadFileManager {
    private const val TAG = "UploadFileManager"

    /**
     * Only batchUpload writes this field, so a later batch call replaces the observer that
     * callbacks from an earlier batch will reach.
     */
    internal var mUploadFileResultObserver: UploadFileResultObserver? = null

    /**
     * Every callback defaults to a no-op, so callers override only the ones they need.
     */
    abstract class UploadFileResultObserver {
        open fun onBatchSuccessCallBack(onlineFilePathList: List<String>) {}

        open fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {}

        open fun onSingleSuccessCallBack(onlineFileUrl: String) {}

        open fun onUploadProgress(progress: Double) {}
    }

    /**
     * 单个文件上传
     */
    fun singleUpload(localFilePath: String, observer: UploadFileResultObserver?, isClearFile: Boolean) {
        HLog.d(TAG, "singleUpload: $localFilePath")
        HttpBaseUpload.httpUpload("http://fileserver.example/FileServer/file/upload/CA104004", localFilePath, object : RequestCallBack.UploadListener {
            override fun onSuccess(reqFlag: String?, message: String?, fileNetUrl: String?, vararg netUrl: String?) {
                HLog.d(TAG, "单个文件上传 onSuccess: fileNetUrl=${fileNetUrl}")

                // Deletion happens before the observer is told, and its result is only logged.
                if (isClearFile) {
                    val deleteFile = FileUtil.deleteFile(localFilePath)
                    HLog.d(TAG, "endConvert: 删除文件" + localFilePath + if (deleteFile) "成功" else "失败")
                }


                // A success that carries no URL is reported as a failure with an empty flag, code
                // 0 and an empty message.
                if (!TextUtil.isEmpty(fileNetUrl)) {
                    observer?.onSingleSuccessCallBack(fileNetUrl.orEmpty())
                } else {
                    observer?.onFailedCallBack("", 0, "")
                }
            }

            override fun onFailed(reqFlag: String?, errorCode: Int, errorStr: String?) {
                observer?.onFailedCallBack(reqFlag.orEmpty(), errorCode, errorStr.orEmpty())
            }

            override fun onProgress(progress: Double) {
                observer?.onUploadProgress(progress)
            }
        })
    }

    /**
     * 多个文件批量上传
     */
    fun batchUpload(localFileUrls: List<String>, observer: UploadFileResultObserver?, isClearFile: Boolean) {
        mUploadFileResultObserver = observer

        HttpBaseUpload.batchUpload("http://fileserver.example/FileServer/file/upload/CA104004", localFileUrls, "", "", object : RequestCallBack.UploadListener {
            override fun onSuccess(reqFlag: String?, message: String?, fileNetUrl: String?, vararg fileNetUrls: String?) {
                // Every listed local file is deleted on success, without checking how many URLs
                // came back.
                if (isClearFile) {
                    localFileUrls.forEach {
                        val deleteFile = FileUtil.deleteFile(it)
                        HLog.d(TAG, "endConvert: 删除文件" + it + if (deleteFile) "成功" else "失败")
                    }
                }

                HLog.d(TAG, "上传文件服务成功：${message} url: ${fileNetUrls.toList()}")
                // Passes on only the vararg URLs with nulls dropped; the separate fileNetUrl
                // argument is not forwarded.
                fileNetUrls.toList().let { mUploadFileResultObserver?.onBatchSuccessCallBack(it.filterNotNull().toList()) }
            }

            override fun onProgress(progress: Double) {
                mUploadFileResultObserver?.onUploadProgress(progress)
            }

            override fun onFailed(reqFlag: String?, errorCode: Int, errorStr: String?) {
                mUploadFileResultObserver?.onFailedCallBack(reqFlag.orEmpty(), errorCode, errorStr.orEmpty())
            }
        })
    }
}
