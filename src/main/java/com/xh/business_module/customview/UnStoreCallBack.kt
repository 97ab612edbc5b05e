/*
 * Handles the reply to a remove-favourite request. It hides the progress dialog. On code 200 it
 * shows a fixed toast and flips the image's selected state; otherwise it toasts the server
 * message.
 */
package com.xh.business_module.customview

import android.widget.ImageView
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.util.ToastUtils

internal class UnStoreCallBack(private val ivStore: ImageView) : BaseRequestCallBack<BaseResBean>() {
    override fun successCallBack(bean: BaseResBean?) {
        CommonDialogHelper.getInstance().hideProgress()
        if (bean != null && bean.code == 200) {
            ToastUtils.showShort("收藏已取消")
            // The state is toggled rather than set, so the result depends on the image's state
            // before the request.
            ivStore.isSelected = !ivStore.isSelected
        } else {
            failedCallBack(bean?.code?: 0, bean?.msg ?: "")
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort(msg)
    }
}
