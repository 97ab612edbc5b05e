/*
 * Routes the result of a conversation-detail request to one of two optional caller lambdas, and
 * every path calls hideProgress first. successCallBack reaches callback only with code 200 and
 * non-null data. Any other response goes to failedCallback with its code and msg, as does a
 * request failure arriving in failedCallBack.
 */
package com.xh.aiqa.qadetail.model

import com.xh.aiqa.qadetail.bean.AiDetailInfo
import com.xh.aiqa.qadetail.bean.AiDetailInfoRes
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog

/**
 * Private to this file, so each callback file can declare its own TAG with the same value, and all
 * of their logs share one tag.
 */
private const val TAG = "BaseAiQADetailViewModel"

class AiChatDetailCallBack(
    private val callback: ((aiDetailInfo: AiDetailInfo) -> Unit)?,
    private val failedCallback: ((code: Int, msg: String) -> Unit)?,
) : BaseRequestCallBack<AiDetailInfoRes>() {
    override fun successCallBack(baseResBean: AiDetailInfoRes) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(TAG, "查看会话详情baseResBean：$baseResBean")

        // The !! below cannot throw because data is checked here, and a code 200 with null data
        // counts as a failure.
        if (baseResBean.code == 200 && baseResBean.data != null) {
            callback?.invoke(baseResBean.data!!)
        } else {
            failedCallback?.invoke(baseResBean.code, baseResBean.msg)
            HLog.d(
                TAG, "查看会话详情失败code：" + baseResBean.code
                        + ",msg:" + baseResBean.msg
            )
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(
            TAG,
            "查看会话详情失败，code：" + code
                    + ",msg:" + msg
        )
        failedCallback?.invoke(code, msg)
    }


}
