/*
 * Follows the same flow as the like callback, but for dislike requests. It calls hideProgress,
 * then a code-200 response with non-null data hands isCancelDisLike and a count to callback;
 * otherwise it only writes a log line.
 */
package com.xh.aiqa.qadetail.model

import com.xh.aiqa.qadetail.bean.AiRecommendStatusRes
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog

private const val TAG = "BaseAiQADetailViewModel"

class SetUnLikeStatusCallBack(
    private val callback: ((isCancelDisLike: Boolean, unlikeCount: Long) -> Unit)?,
    private val isCancelDisLike: Boolean,
) : BaseRequestCallBack<AiRecommendStatusRes>() {
    override fun successCallBack(baseResBean: AiRecommendStatusRes) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(TAG, "不推荐或者 取消不推荐会话 baseResBean：$baseResBean")
        if (baseResBean.code == 200 && baseResBean.data != null) {
            // The value passed as unlikeCount is read from the response's likeCount field, with
            // null becoming 0.
            callback?.invoke(isCancelDisLike, baseResBean.data?.likeCount ?: 0)
        } else {
            HLog.d(
                TAG, "不推荐或者 取消不推荐会话失败code：" + baseResBean.code
                        + ",msg:" + baseResBean.msg
            )
        }
    }

    /**
     * No caller lambda is invoked when the request itself fails.
     */
    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        HLog.d(
            TAG,
            "不推荐或者 取消不推荐会话失败，code：" + code + ",msg:" + msg
        )
    }
}
