/*
 * Handles recognized cut results. A non-empty list is reported through tracking and the listener,
 * then the config is released and both edit activities finish. An empty list only shows a toast
 * and leaves the screen open.
 */
package com.xh.photoplus.camera.ui

import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.util.PPToastUtils

import kotlinx.coroutines.flow.FlowCollector

class RecognizeCutCollector(private val activity: PPImageEditActivity2) : FlowCollector<ArrayList<String>> {
    override suspend fun emit(value: ArrayList<String>) {
        if (value.isNotEmpty()) {
            // The config may be null, so each chained call is skipped rather than failing.
            val config = PhotoPlus.ppConfig()
            config?.ppBuryData?.addActionSubmit(true)
            config?.ppBuryData?.buryAction()
            config?.listener?.onRecognizeCutComplete(value, config.extra)
        } else {
            PPToastUtils.showShort("请添加框选区")
            return
        }

        PhotoPlus.releaseConfig()
        PPAbsBaseActivity.finishTargetActivity(PPImageEditActivity::class.java)
        activity.finish()
    }
}
