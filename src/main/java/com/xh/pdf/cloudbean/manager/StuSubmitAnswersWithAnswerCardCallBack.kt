/*
 * Passes the reply to an answer-card homework submission on to a CloudBeanCallBack. It logs the
 * url, the request serialized as JSON, and either the result or the error code and message. Its
 * behaviour matches StuSubmitAnswersCallBack, and the class is internal to its module.
 */
package com.xh.pdf.cloudbean.manager

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.pdf.doc.homework.bean.req.StuSubmitHomeworkReqBean
import com.xh.pdf.doc.homework.bean.res.DocStuSubmitResBean

/**
 * @package com.xh.pdf.cloudbean.manager
 */
internal class StuSubmitAnswersWithAnswerCardCallBack(
        private val url:String,
        private val cloudBeanRequest: StuSubmitHomeworkReqBean,  private val callBack: CloudBeanReqManager.CloudBeanCallBack<DocStuSubmitResBean>): BaseRequestCallBack<DocStuSubmitResBean>() {
    override fun successCallBack(baseResBean: DocStuSubmitResBean?) {
        HLog.d("CloudBeanReqManager2", "url:$url requestBody:${GsonUtil.toJsonStr(cloudBeanRequest)} result:${GsonUtil.toJsonStr(baseResBean)}")
        // A null result is passed on to onSuccessInner unchanged.
        callBack.onSuccessInner(baseResBean)
    }

    override fun failedCallBack(code: Int, msg: String) {
        // onFails is called before the request is serialized for the log.
        callBack.onFails(code, msg)
        HLog.d("CloudBeanReqManager2", "url:$url reqBean:${GsonUtil.toJsonStr(cloudBeanRequest)} code:$code msg:$msg")
    }
}
