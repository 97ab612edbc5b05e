/*
 * Wraps a CloudBeanCallBack for a student homework submission. It keeps the url and the request
 * bean so that each reply can be logged together with its request as JSON.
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
class StuSubmitAnswersCallBack(private val url:String, private val bean: StuSubmitHomeworkReqBean, private val callBack: CloudBeanReqManager.CloudBeanCallBack<DocStuSubmitResBean>): BaseRequestCallBack<DocStuSubmitResBean>() {
    override fun successCallBack(baseResBean: DocStuSubmitResBean?) {
        HLog.d("CloudBeanReqManager2", "url:$url requestBody:${GsonUtil.toJsonStr(bean)} result:${GsonUtil.toJsonStr(baseResBean)}")
        // The result, even if null, goes to onSuccessInner unchanged.
        callBack.onSuccessInner(baseResBean)
    }

    override fun failedCallBack(code: Int, msg: String) {
        // The caller hears of the failure before the log line is written.
        callBack.onFails(code, msg)
        HLog.d("CloudBeanReqManager2", "url:$url reqBean:${GsonUtil.toJsonStr(bean)} code:$code msg:$msg")
    }
}
