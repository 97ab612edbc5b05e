/*
 * Relays the student-list overview request's outcome to a DocCallBack, logging the URL and request
 * bean on both success and failure.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil.toJsonStr
import com.xh.pdf.doc.homework.bean.req.DocStuListOverViewReqBean
import com.xh.pdf.doc.homework.bean.res.DocStuListOverViewResBean

class StuListOverViewCallBack(private val url:String,
                              private val reqBean: DocStuListOverViewReqBean,
                              private val callBack: DocReqManager.DocCallBack<DocStuListOverViewResBean>):BaseRequestCallBack<DocStuListOverViewResBean>(){
    /**
     * Unlike most siblings, the success log serializes the request bean with DocReqManager.toJson
     * and the result with toJsonStr, and then forwards to onSuccessInner. On failure, forwarding
     * comes first.
     */
    override fun successCallBack(resBean: DocStuListOverViewResBean?) {
        HLog.d("DocReqManager","url:$url reqBean:${DocReqManager.toJson(reqBean)} result:${toJsonStr(resBean)}")
        callBack.onSuccessInner(resBean)
    }

    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
        HLog.d("DocReqManager","url:$url reqBean:${DocReqManager.toJson(reqBean)} code:$code msg:$msg")
    }

}
