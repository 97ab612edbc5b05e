/*
 * Routes the server reply to a correcting-next POST to one of two caller lambdas and, on every
 * path, tells UploadReplyManager that the upload has ended.
 */
package com.xh.simple.stu.model.impl

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.comm.manager.UploadReplyManager
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.stu.bean.result.CommonResBean
import com.xh.tea.bean.req.TeacherReplyReqBean

class CorrectingNextCallBack(
    private val successInvoke: (resBean: CommonResBean<SimpleStuAnswersBean>, replyList: List<TeacherReplyReqBean.ReplyListBean>) -> kotlin.Unit,
    private val teacherReplyReqBean: TeacherReplyReqBean,
    private val failureInvoke: (result: Int?, msg: String) -> kotlin.Unit
) : BaseRequestCallBack<CommonResBean<SimpleStuAnswersBean>>() {
    override fun successCallBack(resBean: CommonResBean<SimpleStuAnswersBean>) {
        if (resBean.code == 200) {
            // The reply list comes from the request bean that was sent, not from the response
            // body.
            successInvoke.invoke(resBean, teacherReplyReqBean.replyList)
        } else {
            failureInvoke.invoke(resBean.code, resBean.msg)
        }
        // Here uploadEnd runs after the lambda, while in failedCallBack it runs before it, so code
        // that depends on that order must allow for both paths.
        UploadReplyManager.getInstance().uploadEnd()
    }

    override fun failedCallBack(code: Int, msg: String) {
        UploadReplyManager.getInstance().uploadEnd()
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
        failureInvoke.invoke(code, msg)
    }
}
