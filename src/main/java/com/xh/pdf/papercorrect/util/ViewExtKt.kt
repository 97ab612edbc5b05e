/*
 * View helpers for the paper-correction screens: a click binding that skips its action when there
 * is no network, and a URL extension that adds a thumbnail resize parameter.
 */
package com.xh.pdf.papercorrect.util

import android.text.TextUtils
import android.view.View
import androidx.annotation.DrawableRes
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.photoplus.helper.OnClickHelper

/**
 * With no network the block is skipped but the click is still tracked; res, when given, replaces
 * the background.
 */
fun View.onNetCheckClick(@DrawableRes res: Int? = null, block: View.() -> Unit) {
    res?.let {
        this.background = OneDrawableUnits.getInstance().createDrawable(res, 0.3f)
    }
    OnClickHelper.setOnClickListener(this) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            // 布点
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            return@setOnClickListener
        }
        block.invoke(it)
        // 布点
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/**
 * Example: "a.jpg" becomes "a.jpg?x-oss-process=image/resize,m_mfit,h_308,w_480"; a URL that
 * already has "?" gets "&" instead; a URL already carrying x-oss-process comes back unchanged, as
 * does a null or empty one.
 */
public fun String?.thumbnail(h: Int = 308, w: Int = 480) = if (!TextUtils.isEmpty(this)) {
    this?.takeIf {
        this.contains("x-oss-process=")
    } ?: this?.takeIf {
        this.contains("?")
    }?.let {
        this + "&x-oss-process=image/resize,m_mfit,h_${h},w_${w}"
    } ?: this + "?x-oss-process=image/resize,m_mfit,h_${h},w_${w}"
} else this
