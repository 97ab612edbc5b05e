/*
 * Adapts upload results to a single callback. It gives the online URL on success and an empty
 * string on failure, so an empty string marks a failed upload.
 */
package com.xh.tea.weiget

import android.util.Log

import com.xh.comm.manager.UploadFileManager

class UploadImageResultObserver(
    private val onUploadEnd:(String) -> Unit
) : UploadFileManager.UploadFileResultObserver() {
    override fun onSingleSuccessCallBack(onlineFileUrl: String) {
        Log.d(
            FloatImageViewGroup.TAG,
            " 图片上传成功...可以发给学生了..."
        )
        onUploadEnd(onlineFileUrl)
    }

    override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
        onUploadEnd("")
        Log.d(
            FloatImageViewGroup.TAG,
            " 图片上传失败...学生收不到了..."
        )
    }

}
