/*
 * Passes the review-detail response, which may be null, unchanged to the caller's onSuccessInner.
 * It forwards the failure code and message to onFails, and logs neither.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.pdf.doc.homework.bean.res.ReviewDetailResBean

class GetReviewDetailCallBack(private val callBack: DocReqManager.DocCallBack<ReviewDetailResBean>):BaseRequestCallBack<ReviewDetailResBean>(){
    override fun successCallBack(detailResBean: ReviewDetailResBean?) {
        callBack.onSuccessInner(detailResBean)

    }

    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
    }

}
