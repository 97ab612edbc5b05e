/*
 * Handles the server reply to adding or removing a helper grader; isInvite only picks the label
 * used in the logs. Both the success and the failure path hide the shared progress dialog first,
 * then report through exactly one of the two lambdas.
 */
package com.xh.pdf.cloudbean.manager

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.stu.bean.result.CommonResBean

/**
 * @package com.xh.pdf.cloudbean.manager
 */
class InviteOrCancelStudentCorrectCallBack(
        private val isInvite: Boolean,
        private val successInvoke: () -> Unit,
        private val failureInvoke: (msg: String) -> Unit
) : BaseRequestCallBack<CommonResBean<Any>>() {
    override fun successCallBack(baseResultBean: CommonResBean<Any>?) {
        HLog.d("CloudBeanReqManager2", "${if (isInvite) "新增帮批人" else "移除帮批人"} successCallBack: resBean=$baseResultBean")
        CommonDialogHelper.getInstance().hideProgress()
        // Only code 200 counts as success. A null bean or any other code goes to failureInvoke,
        // which gets the text "null" when msg is null.
        if (baseResultBean != null && baseResultBean.code == 200) {
            successInvoke.invoke()
        } else {
            CloudBeanReqManager2.logPrint(if (isInvite)"新增帮批人" else "移除帮批人", baseResultBean?.code, baseResultBean?.msg)
            failureInvoke.invoke(baseResultBean?.msg.toString())
        }
    }

    override fun failedCallBack(code: Int, msg: String?) {
        CommonDialogHelper.getInstance().hideProgress()
        CloudBeanReqManager2.logPrint(if (isInvite)"新增帮批人" else "移除帮批人", code, msg)
        // A null message is passed on as an empty string.
        failureInvoke.invoke(msg ?: "")
    }
}
