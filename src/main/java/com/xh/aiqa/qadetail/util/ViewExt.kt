/*
 * Adds three click setters to View that run the given block only when a network check, a
 * quick-click check, or both let the click through. Each can first set a background made from the
 * res drawable, and each reports the click to Sensors Data tracking on every path, after the block
 * when it runs.
 */
package com.xh.aiqa.qadetail.util

import android.view.View

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper

/**
 * Setting the listener replaces any earlier click listener on the view, and a null res leaves the
 * current background as it is.
 */
fun View.onNetCheckClick(res: Int? = null, block: (View) -> Unit) {
    res?.let {
        background = OneDrawableUnits.getInstance().createDrawable(it, 0.3f)
    }
    setOnClickListener {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return@setOnClickListener
        }
        block(it)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

fun View.onNetAndQuickCheckClick(res: Int? = null, block: (View) -> Unit) {
    res?.let {
        background = OneDrawableUnits.getInstance().createDrawable(it, 0.3f)
    }
    setOnClickListener {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return@setOnClickListener
        }
        // Only consulted after the network check lets the click pass, so a click stopped for no
        // network never reaches the quick-click helper.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return@setOnClickListener
        }
        block(it)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

fun View.onQuickCheckClick(res: Int? = null, block: (View) -> Unit) {
    res?.let {
        background = OneDrawableUnits.getInstance().createDrawable(it, 0.3f)
    }
    setOnClickListener {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return@setOnClickListener
        }
        block(it)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}
