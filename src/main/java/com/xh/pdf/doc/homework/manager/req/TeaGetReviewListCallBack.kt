/*
 * Forwards the review-list response, which may be null, to the caller's onSuccessInner, and any
 * failure code and message to onFails, with no logging or transformation.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.pdf.doc.homework.bean.res.DocTeaReviewListResBean

class TeaGetReviewListCallBack(private val callBack: DocReqManager.DocCallBack<DocTeaReviewListResBean>):BaseRequestCallBack<DocTeaReviewListResBean>(){
    override fun successCallBack(resBean: DocTeaReviewListResBean?) {
        callBack.onSuccessInner(resBean)
    }

    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
    }

}
