/*
 * Forwards DownloadFileManager results to an optional DownloadListener and drops the local path,
 * the extra parameters and the error code; with a null listener both outcomes are ignored.
 */
package com.xh.pdf.manager

import com.xh.comm.manager.DownloadFileManager

/**
 * Description : 下载文件结果的观察者
 */
class DownloadNoteObserver constructor(private val listener: PdfHandWritingOnePageHelper.DownloadListener?) :
    DownloadFileManager.DownloadFileObserver() {

    override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
        if(listener!=null){
            listener.onDownloadSuccess()
        }
    }

    override fun onDownloadFailed(code: Int, msg: String) {
        if(listener!=null){
            listener.onDownloadFailed(msg)
        }
    }
}
