/*
 * Forwards the user-info lookup result to a DocCallBack. It logs the URL with the serialized
 * UserInfoBean on success, and with the code and message on failure.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil.toJsonStr
import com.xh.pdf.http.bean.res.UserInfoBean

class SearchUserInfoCallBack(private val url:String,
                             private val callBack: DocReqManager.DocCallBack<UserInfoBean>):BaseRequestCallBack<UserInfoBean>(){
    override fun successCallBack(o: UserInfoBean?) {
        HLog.d("DocReqManager","url:$url result:${toJsonStr(o)}")
        callBack.onSuccessInner(o)

    }

    /**
     * onFails is called before the failure is logged.
     */
    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
        HLog.d("DocReqManager","url:${url} code:$code msg:$msg")
    }

}
