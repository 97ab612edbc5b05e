/*
 * Forwards UploadFileManager's single-upload success callback to the given lambda, passing along
 * the uploaded file's online URL.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.comm.manager.UploadFileManager

class UploadCorrectStrokesObserver(private val function: (onlineFileUrl: String) -> Unit) : UploadFileManager.UploadFileResultObserver() {

    override fun onSingleSuccessCallBack(onlineFileUrl: String) {
        function(onlineFileUrl)
    }
}
