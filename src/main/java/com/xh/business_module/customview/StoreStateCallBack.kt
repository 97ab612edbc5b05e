/*
 * Applies a queried favourite state to an optional star image. On code 200 the response data is
 * cast to Boolean, the image is made visible, and its selected state is set to that value. Any
 * other reply toasts the server message.
 */
package com.xh.business_module.customview

import android.view.View
import android.widget.ImageView
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.util.ToastUtils
import com.xh.stu.bean.result.CommonResBean

internal class StoreStateCallBack(private val ivStore: ImageView?) : BaseRequestCallBack<CommonResBean<*>>(){
    override fun successCallBack(bean: CommonResBean<*>?) {

        CommonDialogHelper.getInstance().hideProgress()
        if (bean != null && bean.code == 200) {
            val checked = bean.data as Boolean

            // The image may be null; the state is then read but not shown.
            ivStore?.visibility = View.VISIBLE
            ivStore?.isSelected = checked
        } else {
            failedCallBack(bean?.code ?: 0, bean?.msg ?: "")
        }
    }

    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort(msg)
    }
}
