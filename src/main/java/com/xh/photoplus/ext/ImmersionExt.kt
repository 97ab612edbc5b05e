@file:JvmName("ImmersionExt")

package com.xh.photoplus.ext

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Sets the window's system bars for a photo screen.
 *
 * @param isFullScreen      hides the status bar
 * @param isLayoutFullScreen lays the content out under the status bar
 * @param isLightStatusBar  dark status bar icons (for a light bar colour)
 * @param statusBarColor    colour resource of the status bar
 * @param navBarColor       colour of the navigation bar
 */
fun setImmersion(
    activity: Activity,
    isFullScreen: Boolean,
    isLayoutFullScreen: Boolean,
    isLightStatusBar: Boolean,
    @ColorRes statusBarColor: Int,
    @ColorInt navBarColor: Int
) {
    val window = activity.window ?: return
    var flags = window.decorView.systemUiVisibility
    if (isFullScreen) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
    }
    if (isLayoutFullScreen) {
        flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        flags = if (isLightStatusBar) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
    window.decorView.systemUiVisibility = flags
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = ContextCompat.getColor(activity, statusBarColor)
    window.navigationBarColor = navBarColor
}
