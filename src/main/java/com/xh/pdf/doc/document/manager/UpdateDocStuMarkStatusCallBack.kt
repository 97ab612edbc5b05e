/*
 * Routes the reply to the request that marks a student while reading a document into two optional
 * lambdas: code 200 calls the success lambda, and any other code calls the failure lambda.
 */
package com.xh.pdf.doc.document.manager

import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils

/**
 * 阅读文档标记学生 回调
 *
 */
class UpdateDocStuMarkStatusCallBack(
    private val successInvoke: (() -> Unit)?,
    private val failureInvoke: ((code: Int, msg: String) -> Unit)?
) :
    BaseRequestCallBack<BaseResBean>() {

    override fun successCallBack(resBean: BaseResBean) {
        HLog.d("TeaReadDocReqManager", "阅读文档标记学生成功: 更新图片答案$resBean")
        if (resBean.code == 200) {
            successInvoke?.invoke()
        } else {
            failureInvoke?.invoke(resBean.code, resBean.msg ?: "")
        }

    }

    override fun failedCallBack(code: Int, msg: String?) {
        HLog.d("TeaReadDocReqManager", "阅读文档标记学生失败code:$code,msg:$msg")
        // Only transport failures show a toast, while a non-200 reply reaches the failure lambda
        // without one.
        ToastUtils.showShort("失败: $msg")
        failureInvoke?.invoke(code, msg ?: "")
    }
}
