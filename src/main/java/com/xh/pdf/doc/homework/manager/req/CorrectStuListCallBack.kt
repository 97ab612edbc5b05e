/*
 * Adapts the network layer's result hooks for the corrected-student-list request to the caller's
 * DocCallBack. It keeps the final URL and request bean only so that each outcome can be logged
 * under the DocReqManager tag.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil.toJsonStr
import com.xh.pdf.doc.homework.bean.req.DocCorrectStuListReqBean
import com.xh.pdf.doc.homework.bean.res.DocCorrectStuListResBean

class CorrectStuListCallBack(private val finalUrl: String,
                             private val reqBean: DocCorrectStuListReqBean,
                             private val callBack: DocReqManager.DocCallBack<DocCorrectStuListResBean>):BaseRequestCallBack<DocCorrectStuListResBean>(){
    /**
     * The call is logged before it is forwarded, so the entry is written even if the caller's
     * handler throws.
     */
    override fun successCallBack(resBean: DocCorrectStuListResBean?) {
        HLog.d("DocReqManager","url:$finalUrl requestBody:${toJsonStr(reqBean)} result:${toJsonStr(resBean)}")
        callBack.onSuccessInner(resBean)
    }

    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
        HLog.d("DocReqManager","url:$finalUrl reqBean:${DocReqManager.toJson(reqBean)} code:$code msg:$msg")
    }

}
