/*
 * Relays the answer-switch query result to a DocCallBack. No request bean is held, so each log
 * entry prints the URL in both its URL and request fields.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil.toJsonStr
import com.xh.pdf.doc.homework.bean.res.DocGetDocumentAnswerResBean

class GetDocumentAnswerSwitchCallBack(private val url:String,
                                      private val callBack: DocReqManager.DocCallBack<DocGetDocumentAnswerResBean>):BaseRequestCallBack<DocGetDocumentAnswerResBean>(){
    /**
     * Success is logged before it is forwarded, while failure is forwarded before it is logged.
     */
    override fun successCallBack(o: DocGetDocumentAnswerResBean?) {
        HLog.d("DocReqManager","url:$url requestBody:$url result:${toJsonStr(o)}")
        callBack.onSuccessInner(o)
    }

    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
        HLog.d("DocReqManager","url:$url reqBean:$url code:$code msg:$msg")
    }

}
