/*
 * Builds a new pulse animation on every call.
 */
package com.xh.photoplus.camera.ui

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation

internal object ScaleAnimationFactory : () -> ScaleAnimation {
    override fun invoke(): ScaleAnimation = ScaleAnimation(
        1.0f, 1.3f,
        1.0f, 1.3f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    ).apply {
        duration = 300
        // With one repeat in reverse mode, the view grows to 1.3x about its centre over 300 ms and
        // shrinks back over another 300 ms, so 600 ms in total.
        repeatCount = 1
        repeatMode = Animation.REVERSE
        interpolator = LinearInterpolator()
    }
}
