/*
 * Handles the reply to tagging collected material. The progress dialog is closed in both callback
 * methods, and successInvoke runs only for code 200. Other codes show the server message as a
 * toast. A transport failure goes to the shared error handler, and then a toast shows the code and
 * message.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.label.manager

import android.util.Log

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.stu.bean.result.CommonResBean

/**
 * 给收藏材料打标签
 */
class SetTagForCollectTaskCallBack(private val successInvoke: () -> Unit) :
    BaseRequestCallBack<CommonResBean<Any>>() {
    override fun successCallBack(resBean: CommonResBean<Any>) {
        Log.d("LabelReqManageHelper", "给收藏材料打标签 successCallBack: $resBean")
        // The dialog is closed before the code is checked, so it closes whether or not the server
        // accepted the tag.
        CommonDialogHelper.getInstance().hideProgress()
        if (resBean.code == 200) {
            successInvoke()
        } else {
            ToastUtils.showShort(resBean.msg)
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
        ToastUtils.showShort("给收藏材料打标签失败 code=$code,msg=$msg")
    }

}
