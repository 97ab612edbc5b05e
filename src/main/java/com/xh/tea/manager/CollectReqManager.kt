/*
 * Fetches a paged favorites list with a GET request and sends the result to one of two caller
 * callbacks. A successful HTTP exchange still counts as a failure unless the response body's code
 * is 200. Transport failures go through a shared error handler before they reach the caller.
 */
package com.xh.tea.manager

import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.networkclient.HttpRequest
import com.xh.tea.bean.req.CollectListReqBean
import com.xh.tea.bean.res.CollectionResBean

object CollectReqManager {
    private const val TAG = "CollectReqManager"
    fun getCollectList(
        collectListReqBean: CollectListReqBean,
        successInvoke: (t: CollectionResBean) -> Unit,
        failureInvoke: (code:Int, msg: String) -> Unit
    ) {
        HLog.d(
            TAG,
            "获取收藏夹列表 请求url: /api/v1/favorite/page 入参： " + collectListReqBean.toString()
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            "/api/v1/favorite/page",
            collectListReqBean,
            object : BaseRequestCallBack<CollectionResBean>() {
                override fun successCallBack(resBean: CollectionResBean) {
                    // Only a body code of 200 reaches successInvoke. Any other code, such as 401,
                    // goes to failureInvoke along with the body's own code and msg.
                    if (resBean.code == 200) {
                        successInvoke.invoke(resBean)
                    } else {
                        failureInvoke.invoke(resBean.code, resBean.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // The shared helper handles the error first, and then the caller gets the same
                    // code and msg, so every transport failure is handled in both places.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    failureInvoke.invoke(code, msg)
                }
            })
    }
}
