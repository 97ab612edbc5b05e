/*
 * Sets a view VISIBLE when true, otherwise GONE, freeing its space.
 */
package com.xh.smartclassstu.homepage.ui.adapter

import android.view.View

fun View.visibleToBoolean(visible: Boolean) {
    if (visible) {
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}
