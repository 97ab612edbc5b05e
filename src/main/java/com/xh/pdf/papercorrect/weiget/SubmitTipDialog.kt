/*
 * A centered dialog of fixed size that shows the given text as its title and closes when the
 * cancel view is clicked. BaseDialogFragment2 takes the layout, size and gravity from the
 * overrides below. initView reads views from mRootView, so the layout must be inflated first.
 */
package com.xh.pdf.papercorrect.weiget

import android.view.Gravity
import android.widget.TextView

import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment2
import com.xh.common.util.Utils

/**
 * content is read only in initView, so changing it after the view is set up leaves the title as it
 * was.
 */
class SubmitTipDialog(var content: String) : BaseDialogFragment2() {

    override fun getRootViewLayout(): Int = R.layout.layout_stu_submit_tip_dialog

    override fun initView() {
        val tvTitle = mRootView.findViewById<TextView>(R.id.tv_title)
        val tvCancel = mRootView.findViewById<TextView>(R.id.tv_cancel)
        tvTitle.text = content
        tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
            // The click is reported to Sensors analytics after the dialog is dismissed.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Width and height come from the dp_400 and dp_176 dimension resources.
     */
    override fun getDialogWidth(): Int = Utils.getDimension(R.dimen.dp_400)
    override fun getDialogHeight(): Int = Utils.getDimension(R.dimen.dp_176)
    override fun getDialogGravity(): Int = Gravity.CENTER
}
