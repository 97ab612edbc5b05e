/*
 * Bridges the uncompleted-student request to a DocCallBack. The nullable
 * UnCompletedStudentResponseData goes to onSuccessInner, and any failure code and message go to
 * onFails, with nothing logged.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.responsebean.UnCompletedStudentResponseData

class GetUncompletedStuCallBack(private val callBack: DocReqManager.DocCallBack<UnCompletedStudentResponseData>):BaseRequestCallBack<UnCompletedStudentResponseData>(){
    override fun successCallBack(bean: UnCompletedStudentResponseData?) {
        callBack.onSuccessInner(bean)
    }

    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
    }

}
