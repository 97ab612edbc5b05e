/*
 * Handles the label-list query reply by storing the labels under the nameSpace given at
 * construction. A code of 200 replaces that namespace's list through
 * LabelManageHelper.setLabelList. Any other code only shows the server message, and a transport
 * failure goes to the shared error handler and then a toast.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.label.manager

import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.responsebean.LabelBean
import com.xh.stu.bean.result.CommonResBean

/**
 * 查询标签列表回调结果
 */
class QueryLabelListCallBack(private val nameSpace: String) :
    BaseRequestCallBack<CommonResBean<List<LabelBean>>>() {
    override fun successCallBack(resBean: CommonResBean<List<LabelBean>>) {
        HLog.d("LabelReqManageHelper", "查询标签列表结果 successCallBack resBean=$resBean")
        if (resBean.code == 200) {
            // A new mutable list is always passed. If data is null it stays empty, so the stored
            // list is cleared rather than left as it was.
            LabelManageHelper.setLabelList(nameSpace, mutableListOf<LabelBean>().also {
                resBean.data?.let {
                    d ->
                    it.addAll(d)
                }
            })
        } else {
            ToastUtils.showShort(resBean.msg)
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
        ToastUtils.showShort("查询标签列表失败 code=$code,msg=$msg")
    }

}
