package com.xh.photoplus.util

import android.content.Context

/**
 * The navigation bar (virtual keys) of the device.
 */
object VirtualKeyUtil {

    /** Height of the navigation bar in px, 0 when the device has none. */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val res = context.resources
        // Looked up by name among the platform's resources; 0 when that id is not found.
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
