/*
 * Shows a centered dialog with a checkbox and cancel and start buttons, where cancel only
 * dismisses the dialog. Start saves true under the key "StartStuExplainDialog" if the box is
 * checked, dismisses the dialog and then calls onStartListener. The listener is read only when
 * start is tapped, so it has to be assigned before that tap to be notified.
 */
package com.xh.quickhandwrite.tea.ui

import android.util.Log
import android.view.Gravity
import androidx.appcompat.widget.AppCompatCheckBox
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.quickwrite.R
import com.xh.xhcore.common.util.XHSPUtil
import frame.view.alpha.AlphaTextView

class StartStuExplainDialog : BaseDialogFragment() {
    /**
     * When null, tapping start still dismisses the dialog and may save the flag, but nothing is
     * notified; the setter logs each assignment.
     */
    var onStartListener: OnStartListener? = null
        set(value) {
            Log.d("StartStuExplainDialog", ": " + value)
            field = value
        }
    override fun getRootViewLayout(): Int {
        return R.layout.start_stu_exlpain_dialog_layout
    }

    private var checkBox: AppCompatCheckBox? = null
    private var tvCancel: AlphaTextView? = null
    private var tvStart: AlphaTextView? = null
    override fun initView() {
        checkBox = mRootView.findViewById(R.id.check_box)
        tvCancel = mRootView.findViewById(R.id.tv_cancel)
        tvStart = mRootView.findViewById(R.id.tv_start)
        tvCancel?.setOnClickListener {
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        tvStart?.setOnClickListener {
            // An unchecked box writes nothing, so a value saved earlier stays unchanged.
            if (checkBox?.isChecked == true) {
                XHSPUtil.put("StartStuExplainDialog", true)
            }
            dismissAllowingStateLoss()
            onStartListener?.onStart()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_328);
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_247);
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun isNeedHeadView(): Boolean {
        return false;
    }

    /**
     * Implemented by the caller and called once per tap on start, after the dialog is asked to
     * dismiss.
     */
    interface OnStartListener {
        fun onStart()
    }
}
