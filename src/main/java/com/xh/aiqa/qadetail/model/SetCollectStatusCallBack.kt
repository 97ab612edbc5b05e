/*
 * Handles the response of a collect or uncollect request, and both paths call hideProgress first.
 * On code 200 it passes the isCancelCollect flag given at construction back to callback, then
 * broadcasts a collect-status message through ContextMessage. Every other outcome is only logged.
 */
package com.xh.aiqa.qadetail.model

import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage

private const val TAG = "BaseAiQADetailViewModel"

class SetCollectStatusCallBack(
    private val callback: ((isCancelCollect: Boolean) -> Unit)?,
    private val isCancelCollect: Boolean,
) : BaseRequestCallBack<BaseResBean>() {
    override fun successCallBack(baseResBean: BaseResBean) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(TAG, "收藏或者取消收藏ai会话 baseResBean：$baseResBean")

        if (baseResBean.code == 200) {
            callback?.invoke(isCancelCollect)
            ContextMessage.sendMsg(
                "ai_detail_handle_collect_status", ""
            )
        } else {
            HLog.d(
                TAG, "收藏或者取消收藏ai会话失败code：" + baseResBean.code
                        + ",msg:" + baseResBean.msg
            )
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(
            TAG,
            "收藏或者取消收藏ai会话失败，code：" + code + ",msg:" + msg
        )
    }

}
