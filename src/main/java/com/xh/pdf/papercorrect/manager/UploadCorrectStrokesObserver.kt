/*
 * Upload observer that forwards the online URL of a single successful upload to the given lambda
 * and overrides no other callback.
 */
package com.xh.pdf.papercorrect.manager

import com.xh.comm.manager.UploadFileManager

/**
 * description: 上传成功的结果回调
 */
class UploadCorrectStrokesObserver(
    private val callback: (onlineFileUrl: String) -> Unit
) : UploadFileManager.UploadFileResultObserver() {

    override fun onSingleSuccessCallBack(onlineFileUrl: String) {
        callback.invoke(onlineFileUrl)
    }

}
