/*
 * Handles the reply to a favourite request. It hides the shared progress dialog. On code 200 it
 * shows a fixed toast and flips the star image's selected state.
 */
package com.xh.business_module.customview

import android.widget.ImageView
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.util.ToastUtils

internal class StoreCallBack(private val ivStore: ImageView) : BaseRequestCallBack<BaseResBean>() {
    override fun successCallBack(bean: BaseResBean?) {
        CommonDialogHelper.getInstance().hideProgress()

        if (bean != null && bean.code == 200) {
            ToastUtils.showShort("收藏成功，可在首页-收藏材料中查看")
            ivStore.isSelected = !ivStore.isSelected
        } else {
            // A null bean or a non-200 code goes to the failure path. A null bean passes code 0
            // and an empty message.
            failedCallBack(bean?.code ?: 0, bean?.msg ?: "")
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort(msg)
    }
}
