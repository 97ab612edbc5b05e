/*
 * A String-to-Unit object that passes the received text to ToastUtils.showShort to show as a short
 * toast.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

/**
 * 删除提问时展示返回的提示信息
 * */
internal object DeleteAskFailureToast : (String) -> Unit {
    override fun invoke(text: String) {
        // The parameter is only shown as toast text; nothing is deleted here.
        ToastUtils.showShort(text)
    }
}
