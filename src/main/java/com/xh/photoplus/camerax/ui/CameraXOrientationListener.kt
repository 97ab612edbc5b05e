/*
 * Maps sensor orientation degrees to a display rotation and tells the activity, with the raw
 * degrees, only when the rotation differs from the last one sent.
 */
package com.xh.photoplus.camerax.ui

import android.view.OrientationEventListener
import android.view.Surface

internal class CameraXOrientationListener(private val activity: PPCameraXActivity) :
    OrientationEventListener(activity) {

    /**
     * Starts at ROTATION_0, so an upright first reading is never forwarded.
     */
    private var curSurfaceRotation = 0

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        // Each band is centred on a right angle: 100 degrees gives ROTATION_270, while 350 or 10
        // gives ROTATION_0.
        val surfaceRotation =
            when (orientation) {
                in 45 until 135 -> Surface.ROTATION_270
                in 135 until 225 -> Surface.ROTATION_180
                in 225 until 315 -> Surface.ROTATION_90
                else -> Surface.ROTATION_0
            }
        if (curSurfaceRotation == surfaceRotation) {
            return
        }
        curSurfaceRotation = surfaceRotation
        activity.changeCameraXRotation(orientation, surfaceRotation)
    }
}
