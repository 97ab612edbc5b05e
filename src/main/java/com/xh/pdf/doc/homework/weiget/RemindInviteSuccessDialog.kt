/*
 * Shows a fixed-size dialog with a single button; tapping it dismisses the dialog and reports the
 * click to the analytics helper.
 */
package com.xh.pdf.doc.homework.weiget

import android.widget.TextView
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils

//编辑提醒的 提醒内测成功弹框
class RemindInviteSuccessDialog : BaseDialogFragment() {

    companion object {
        val TAG = RandomInviteCorrectLayout::class.simpleName
    }

    override fun getRootViewLayout(): Int = R.layout.layout_remind_invite_success_dialog

    override fun getDialogWidth(): Int = Utils.getDimension(R.dimen.dp_328)

    override fun getDialogHeight(): Int = Utils.getDimension(R.dimen.dp_180)

    override fun initView() {
        mRootView.findViewById<TextView>(R.id.btn_i_see).setOnClickListener { v ->
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)//数据埋点
        }

    }

    /**
     * Back presses and outside taps cannot close it, so the button is the only way out.
     */
    override fun getOnCancelEnable(): Boolean = false
    override fun getOnCancelTouchOutside(): Boolean = false

}
