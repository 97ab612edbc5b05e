/*
 * Handles the response of a request to stop AI generation. After hideProgress, a code-200 response
 * hands the chatId given at construction back to callback. A non-200 code, or a call to
 * failedCallBack, only logs.
 */
package com.xh.aiqa.qadetail.model

import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog

private const val TAG = "BaseAiQADetailViewModel"

class StopAiChatCallBack(
    private val callback: ((chatId: Long?) -> Unit)?,
    private val chatId: Long?

) : BaseRequestCallBack<BaseResBean>() {
    override fun successCallBack(baseResBean: BaseResBean) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(TAG, "停止ai生成 baseResBean：$baseResBean")

        if (baseResBean.code == 200) {
            callback?.invoke(chatId)
        } else {
            HLog.d(
                TAG, "停止ai生成 失败code：" + baseResBean.code
                        + ",msg:" + baseResBean.msg
            )
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(
            TAG,
            "停止ai生成失败，code：" + code + ",msg:" + msg
        )
    }

}
