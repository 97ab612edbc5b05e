/*
 * Shows a centered, fixed-size confirmation dialog that only its two buttons can close, since back
 * and outside touches are disabled. Cancel just dismisses. Confirm runs mOnConfirmClick first and
 * then dismisses, and both taps are reported to analytics.
 */
package com.xh.stu.weiget

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils

class InviteHelpCorrectDocDialog : BaseDialogFragment() {

    /**
     * Optional; if it is null, confirm still dismisses the dialog.
     */
    var mOnConfirmClick: (() -> Unit)? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_invite_help_correct_doc_dialog
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_328)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_184)
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView() {
        val btnCancel = mRootView.findViewById<TextView>(R.id.btn_cancel_exit)
        val btnConfirm = mRootView.findViewById<TextView>(R.id.btn_confirm_exit)
        btnCancel.setOnClickListener { view: View ->
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        btnConfirm.setOnClickListener { view: View ->
            mOnConfirmClick?.invoke()
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    /**
     * Network changes are deliberately ignored while this dialog is open.
     */
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    companion object {
        val TAG = InviteHelpCorrectDocDialog::class.simpleName
    }

}
