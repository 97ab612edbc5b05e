/*
 * Handles the server reply to a task-revoke request: code 200 runs the caller's callback, while
 * any other code or a failed request is logged and shown as a short toast with its code and
 * message.
 */
package com.xh.pdf.papercorrect.manager

import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.util.ToastUtils

class RevokeTaskCallBack(private val callback: () -> Unit): BaseRequestCallBack<BaseResBean>() {

    override fun successCallBack(bean: BaseResBean) {
        ZhLog.log("执行结果:" + bean.code + "  " + bean.msg)
        // Only 200 counts as success, so a 2xx variant such as 201 still takes the failure branch.
        if (bean.code == 200) {
            callback()
        } else {
            HLog.d(PaperReviewTask.TAG, "删除任务失败code:  ${bean.code} msg: ${bean.msg}")
            ToastUtils.showShort("删除任务失败code: ${bean.code} msg: ${bean.msg}")
        }
    }

    /**
     * The callback is never run here.
     */
    override fun failedCallBack(code: Int, msg: String) {
        HLog.d(PaperReviewTask.TAG, "删除任务失败code: $code msg: $msg")
        ToastUtils.showShort("删除任务失败code: $code msg: $msg")
    }
}
