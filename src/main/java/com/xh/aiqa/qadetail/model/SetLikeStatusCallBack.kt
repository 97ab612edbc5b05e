/*
 * Handles the response of a like or unlike request, calling hideProgress on both paths. Only a
 * code-200 response with non-null data reaches callback. It receives the isCancelLike flag fixed
 * at construction and the server's likeCount, while failures are just logged.
 */
package com.xh.aiqa.qadetail.model

import com.xh.aiqa.qadetail.bean.AiRecommendStatusRes
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog

private const val TAG = "BaseAiQADetailViewModel"

class SetLikeStatusCallBack(
    private val callback: ((isCancelLike: Boolean, likeCount: Long) -> Unit)?,
    private val isCancelLike: Boolean,
) : BaseRequestCallBack<AiRecommendStatusRes>() {
    override fun successCallBack(baseResBean: AiRecommendStatusRes) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(TAG, "推荐或者取消推荐会话 baseResBean：$baseResBean")

        if (baseResBean.code == 200 && baseResBean.data != null) {
            // Because data was checked above, the 0 fallback applies only when likeCount itself is
            // null; for example, data with a null likeCount gives 0.
            val recommendType: Long = baseResBean.data?.likeCount ?: 0
            callback?.invoke(isCancelLike, recommendType)
        } else {
            HLog.d(
                TAG, "推荐或者取消推荐会话失败code：" + baseResBean.code
                        + ",msg:" + baseResBean.msg
            )
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(
            TAG,
            "推荐或者取消推荐会话失败，code：" + code + ",msg:" + msg
        )
    }

}
