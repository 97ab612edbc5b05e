/*
 * Forwards the create-review-task response, or the failure code and message, straight to the
 * caller's DocCallBack, with no logging or changes.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack

class CreateReviewTaskCallBack(private val callBack: DocReqManager.DocCallBack<BaseResBean>):BaseRequestCallBack<BaseResBean>(){
    override fun successCallBack(baseResBean: BaseResBean?) {
        callBack.onSuccessInner(baseResBean)
    }

    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
    }

}
