/*
 * Turns a callback-based upload into a blocking call. It starts an OkHttp upload through
 * XHUploadProxy, lets the callback write the result into an LResponse, and loops until that
 * response's code is no longer 0.
 */
package com.xh.photoplus.net

import com.xh.photoplus.common.http.LRequest
import com.xh.photoplus.common.http.LResponse
import com.xh.photoplus.log.PPLog
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy

object PPUploadHelper {
    //同步上传
    fun uploadSync(request: LRequest, localFilePath: String, extraPathList: List<String>): LResponse {
        val response = LResponse(request)
        // The timeout is in milliseconds (5 * 1000L = 5000), and setIsAsync(false) asks for a
        // non-async request. The cast gives access to setAliyunExtraPath, which is called on the
        // next line.
        val param = XHUploadProxy.createOkHttp().setUrl(request.url).setLocalPath(localFilePath).setTimeout(5 * 1000L).setIsAsync(false) as XHUploadOkHttpProxy
        param.setAliyunExtraPath(extraPathList).setCallback(object : XHRequestCallBack.XHUploadCallBack() {
            override fun success(reqId: Int, filePath: String) {
                PPLog.i("[PP]::Recognize_Cut", Thread.currentThread().name + " 图片上传成功！$filePath")
                // Success is stored as code 200, which ends the wait loop below.
                response.onSuccess(200, filePath)
            }

            override fun failed(code: Int, msg: String) {
                PPLog.w("[PP]::Recognize_Cut", Thread.currentThread().name + " 图片上传失败！$msg")
                response.setError(code, msg)
            }
        }).request()
        // 等待回调写入结果
        while (response.code == 0) {
            // Sleeping for zero milliseconds only yields the thread. The loop depends on the
            // callback setting a non-zero code.
            Thread.sleep(0)
        }
        PPLog.i("[PP]::Recognize_Cut", Thread.currentThread().name + " 图片上传返回！")
        return response
    }
}
