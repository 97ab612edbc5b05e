/*
 * Logs and relays the pre-comment update response to a DocCallBack. On success it logs the
 * serialized request and result before onSuccessInner receives the BaseResBean.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil.toJsonStr
import com.xh.pdf.doc.homework.bean.req.DocUpdatePreCommentReqBean

class UpdatePreCommentsCallBack(private val url:String, private val reqBean:DocUpdatePreCommentReqBean,
                                private val callBack: DocReqManager.DocCallBack<BaseResBean>):BaseRequestCallBack<BaseResBean>(){
    override fun successCallBack(o: BaseResBean?) {
        HLog.d("DocReqManager","url:$url requestBody:${toJsonStr(reqBean)} result:${toJsonStr(o)}")
        callBack.onSuccessInner(o)
    }

    /**
     * On failure the caller is notified first. Then the URL, the bean via DocReqManager.toJson,
     * the code and the message are logged.
     */
    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
        HLog.d("DocReqManager","url:$url reqBean:${DocReqManager.toJson(reqBean)} code:$code msg:$msg")
    }

}
