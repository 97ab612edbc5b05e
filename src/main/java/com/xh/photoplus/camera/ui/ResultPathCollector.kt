/*
 * Finishes editing with the saved image path. For a for-result launch it returns the path as the
 * pp_image_path extra with RESULT_OK. Otherwise it records tracking, notifies the config listener
 * and releases the global config. The activity finishes in both cases.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity
import android.content.Intent

import com.xh.photoplus.PhotoPlus

import kotlinx.coroutines.flow.FlowCollector

class ResultPathCollector(private val activity: PPImageEditActivity2) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (activity.isEditForResult) {
            val intent = Intent()
            intent.putExtra("pp_image_path", value)
            activity.setResult(Activity.RESULT_OK, intent)
        } else {
            val config = activity.ppConfig
            config.ppBuryData.addActionSubmit(true)
            config.ppBuryData.buryAction()
            config.listener?.onComplete(value, config.extra)
            PhotoPlus.releaseConfig()
        }
        activity.finish()
    }
}
