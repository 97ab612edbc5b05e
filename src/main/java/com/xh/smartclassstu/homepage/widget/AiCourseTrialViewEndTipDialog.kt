/*
 * Shows a centered, full-screen tip dialog that cannot be dismissed by the back key or by touching
 * outside it. The close icon is the only exit path. Tapping it invokes closeListener and reports
 * the click to Sensors analytics.
 */
package com.xh.smartclassstu.homepage.widget

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.smartclassstu.R

class AiCourseTrialViewEndTipDialog :BaseDialogFragment(){
    /**
     * Runs when the close icon is tapped. initView does nothing else on that tap except the
     * analytics call, so any dismissal has to be done inside this callback.
     */
    var closeListener: (() -> Unit)? = null
    override fun isFullScreenWithStatusBar(): Boolean {
        return  false
    }

    override fun getRootViewLayout(): Int {
        return  R.layout.layout_course_trial_view_end_dialog
    }

    override fun initView() {
        generateFindViewById<ImageView>(R.id.ivCloseDialog).setOnClickListener {
            closeListener?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getDialogGravity(): Int {
        return  Gravity.CENTER
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT

    }
    override fun getOnCancelEnable(): Boolean {
        return false
    }
    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }
}
