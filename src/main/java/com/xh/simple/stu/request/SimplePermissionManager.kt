/*
 * Queries classroom authority with a GET to /api/v1/authority and splits the result into two
 * lambdas: a success lambda that receives the AuthorityDTO, and a failure lambda that receives a
 * code and a message.
 */
package com.xh.simple.stu.request

import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.networkclient.HttpRequest
import com.xh.comm.bean.AuthorityDTO
import com.xh.comm.bean.resBean.AuthortyResBean

/**
 * desc   : 授权管理
 */
object SimplePermissionManager {
    private const val TAG = "SimplePermissionManager"
    const val CLASSROOM_PERMISSION_TYPE_TAKE_PICTURE = 1
    const val CLASSROOM_PERMISSION_TYPE_LIKE = 24


    fun querySimplePermission(simplePermissionReqBean: SimplePermissionReqBean,
                              querySuccess: (AuthorityDTO) -> Unit,
                              queryFailure: (Int, String) -> Unit) {
        HLog.d(TAG, "查询课堂权限 请求url=/api/v1/authority 参数=${simplePermissionReqBean}")
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            "/api/v1/authority",
            simplePermissionReqBean,
            object : BaseRequestCallBack<AuthortyResBean>() {
                override fun successCallBack(result: AuthortyResBean) {
                    // A successful HTTP callback is not enough on its own. Only a body code of 200
                    // reaches querySuccess, and any other code goes to queryFailure with an empty
                    // message.
                    if (result.code == 200) {
                        querySuccess(result.data)
                    } else {
                        queryFailure(result.code, "")
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    queryFailure(code, msg)
                    // The caller's failure lambda runs first, and only then does the shared helper
                    // handle the error code and message.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                }
            })
    }



}
