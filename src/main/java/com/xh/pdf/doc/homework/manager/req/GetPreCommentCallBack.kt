/*
 * Carries the pre-comment request's URL and bean so that, when the network layer reports back, it
 * can log the call. It then passes the DocTeaPreCommentsResBean or the failure to the caller's
 * DocCallBack.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil.toJsonStr
import com.xh.pdf.doc.homework.bean.req.DocPreCommentReqBean
import com.xh.pdf.doc.homework.bean.res.DocTeaPreCommentsResBean

class GetPreCommentCallBack(private val url:String,
                            private val reqBean:DocPreCommentReqBean,
                            private val callBack: DocReqManager.DocCallBack<DocTeaPreCommentsResBean>):BaseRequestCallBack<DocTeaPreCommentsResBean>(){
    override fun successCallBack(o: DocTeaPreCommentsResBean?) {
        HLog.d("DocReqManager","url:$url requestBody:${toJsonStr(reqBean)} result:${toJsonStr(o)}")
        callBack.onSuccessInner(o)
    }


    /**
     * The failure reaches onFails first. The log follows and serializes the bean through
     * DocReqManager.toJson rather than toJsonStr.
     */
    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
        HLog.d("DocReqManager","url:$url reqBean:${DocReqManager.toJson(reqBean)} code:$code msg:$msg")
    }

}
