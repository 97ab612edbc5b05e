/*
 * Shows a fixed-size, centered dialog with no head view; it closes when its tip text is tapped or
 * three seconds after its view is set up, whichever comes first.
 */
package com.xh.quickhandwrite.stu.view

import android.view.Gravity
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.quickwrite.R

/**
 * 一次收完弹框
 */
class TeaQuickWriteCollectAllDialog : BaseDialogFragment() {
    override fun getRootViewLayout(): Int {
        return R.layout.tea_quick_write_collect_dialog_layout;
    }

    override fun initView() {
        val tvTip = mRootView.findViewById<TextView>(R.id.tvTip)
        tvTip.setOnClickListener {
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The 3000 ms delay is posted on the tip view, so the dialog closes on its own even if the
        // tip is never tapped.
        tvTip.postDelayed({
            dismissAllowingStateLoss()
        }, 3000)
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_328);
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_148);
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun isNeedHeadView(): Boolean {
        return false;
    }
}
