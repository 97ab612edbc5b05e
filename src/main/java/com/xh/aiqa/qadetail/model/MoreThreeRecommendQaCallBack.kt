/*
 * Delivers the recommended-question list from a recommendation request to callback, or the code
 * and msg to failedCallback. Unlike the other callbacks in this package, it never calls
 * hideProgress.
 */
package com.xh.aiqa.qadetail.model

import com.xh.aiqa.qadetail.bean.AiDetailThreeRecommendQARes
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog

private const val TAG = "BaseAiQADetailViewModel"

class MoreThreeRecommendQaCallBack(
    private val callback: ((recommendList: ArrayList<String>) -> Unit)?,
    private val failedCallback: ((code: Int, msg: String) -> Unit)?,
) : BaseRequestCallBack<AiDetailThreeRecommendQARes>() {

    override fun successCallBack(baseResBean: AiDetailThreeRecommendQARes) {
        HLog.d(TAG, "获取ai推荐 baseResBean：$baseResBean")
        if (baseResBean.code == 200 && baseResBean.data != null) {
            val data = baseResBean.data
            // A null recommendList becomes an empty ArrayList, so callback always gets a list; for
            // example, data whose recommendList is null yields a list of size 0.
            callback?.invoke(data!!.recommendList ?: ArrayList())
        } else {
            failedCallback?.invoke(baseResBean.code, baseResBean.msg)
            HLog.d(
                TAG, "获取ai推荐失败code：" + baseResBean.code
                        + ",msg:" + baseResBean.msg
            )
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        // The caller is told before the log line is written, and the line is logged even when
        // failedCallback is null.
        failedCallback?.invoke(code, msg)
        HLog.d(
            TAG,
            "获取ai推荐失败，code：" + code + ",msg:" + msg
        )

    }

}
