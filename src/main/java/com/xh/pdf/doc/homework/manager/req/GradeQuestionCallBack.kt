/*
 * Logs and relays the result of a grade-question request to the caller's DocCallBack, passing on
 * the DocScoreResBean or the failure. The URL and DocTeaGradeReqBean are kept only for these log
 * lines.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil.toJsonStr
import com.xh.pdf.doc.homework.bean.req.DocTeaGradeReqBean
import com.xh.pdf.doc.homework.bean.res.DocScoreResBean

class GradeQuestionCallBack(private val url:String,
                            private val gradeReqBean:DocTeaGradeReqBean,
                            private val callBack: DocReqManager.DocCallBack<DocScoreResBean>):BaseRequestCallBack<DocScoreResBean>(){
    override fun successCallBack(o: DocScoreResBean?) {
        HLog.d("DocReqManager","url:$url requestBody:${toJsonStr(gradeReqBean)} result:${toJsonStr(o)}")
        callBack.onSuccessInner(o)
    }

    /**
     * The caller learns of the failure before it is logged. The bean in this log goes through
     * DocReqManager.toJson.
     */
    override fun failedCallBack(code: Int, msg: String) {
        callBack.onFails(code, msg)
        HLog.d("DocReqManager","url:$url gradeReqBean:${DocReqManager.toJson(gradeReqBean)} code:$code msg:$msg")
    }

}
