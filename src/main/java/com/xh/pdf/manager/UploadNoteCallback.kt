/*
 * Adapts an upload request's callbacks to an UploadNoteListener: on success it measures the local
 * file and passes that size with the first returned url, ignoring any extra urls; on failure it
 * logs and reports without the error code or text. Progress is ignored.
 */
package com.xh.pdf.manager

import com.xh.common.http.RequestCallBack
import com.xh.common.log.HLog
import frame.utils.FileUtil

/**
 * Description : 步骤：step1.上传
 *
 */
class UploadNoteCallback constructor(private val uploadNoteListener: PdfHandWritingOnePageHelper.UploadNoteListener,private val localPath:String?):RequestCallBack.UploadListener{
    override fun onProgress(progress: Double) {
    }

    override fun onSuccess(
        reqFlag: String,
        message: String,
        fileNetUrl: String,
        vararg fileNetUrls: String
    ) {
        val fileSize = FileUtil.getFileSize(localPath)
        uploadNoteListener.onUploadSuccess(fileNetUrl,fileSize)
    }

    override fun onFailed(reqFlag: String, errorCode: Int, errorStr: String) {
        HLog.i("ggg","学生笔记上传失败")
        uploadNoteListener.onUploadFailed()
    }
}
