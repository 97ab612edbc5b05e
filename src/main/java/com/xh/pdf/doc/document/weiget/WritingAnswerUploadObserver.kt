/*
 * Observes the upload of a teacher answer strokes file. On success it passes the local path and
 * online URL to the layout's updateWritingAnswers. On failure it re-enables the update button and
 * runs the layout's merge-failed handling.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.comm.manager.UploadFileManager
import com.xh.common.log.HLog

/**
 * 老师笔迹答案上传观察者回调
 */
class WritingAnswerUploadObserver(
    private val localPath: String,
    private val layout: WritingAnswerLayout
) : UploadFileManager.UploadFileResultObserver() {

    override fun onSingleSuccessCallBack(onlineFileUrl: String) {
        HLog.d("WritingAnswerLayout", "老师笔迹答案上传成功 onSingleSuccessCallBack: localPath=$localPath，onlineFileUrl=$onlineFileUrl")
        layout.updateWritingAnswers(localPath, onlineFileUrl)
    }

    override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
        layout.setBtnUpdateEnable(true)
        layout.mergeFailed()
    }

}
