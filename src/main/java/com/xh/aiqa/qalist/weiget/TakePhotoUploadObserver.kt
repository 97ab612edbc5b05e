/*
 * Receives the result of uploading one captured photo. On success, it passes the online URL to the
 * optional callback. On failure, it only logs, so the callback is never invoked.
 */
package com.xh.aiqa.qalist.weiget

import android.util.Log

import com.xh.comm.manager.UploadFileManager

/**
 * 上传拍照图片的回调实现
 *
 * @suppress 此类用于[AiQuestionBoxLayout]中，请不要在外部使用。
 */
internal class TakePhotoUploadObserver(
    private val imgLocalPath: String,
    private val onTakePhotoCallback: ((imageUrl: String) -> Unit)?
) : UploadFileManager.UploadFileResultObserver() {

    override fun onSingleSuccessCallBack(onlineFileUrl: String) {
        Log.d(AiQuestionBoxLayout.TAG, "onFailedCallBack: 上传成功....imagePath=$imgLocalPath imageUrl=${onlineFileUrl}")
        // The callback gets the online URL, not the local path.
        onTakePhotoCallback?.invoke(onlineFileUrl)
    }

    override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
        Log.d(AiQuestionBoxLayout.TAG, "onFailedCallBack: 上传失败了....imagePath=$imgLocalPath")
    }
}
