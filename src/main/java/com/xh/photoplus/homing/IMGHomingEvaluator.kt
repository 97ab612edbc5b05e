package com.xh.photoplus.homing

import android.animation.TypeEvaluator

/**
 * Steps of a homing animation: every value of the homing moves evenly from start to end.
 */
class IMGHomingEvaluator : TypeEvaluator<IMGHoming> {

    private var homing: IMGHoming? = null

    override fun evaluate(fraction: Float, startValue: IMGHoming, endValue: IMGHoming): IMGHoming {
        // Fraction 0 gives the start and 1 gives the end. For example, x going from 0 to 100 is 25
        // at 0.25.
        val x = startValue.x + fraction * (endValue.x - startValue.x)
        val y = startValue.y + fraction * (endValue.y - startValue.y)
        val scale = startValue.scale + fraction * (endValue.scale - startValue.scale)
        val rotate = startValue.rotate + fraction * (endValue.rotate - startValue.rotate)
        // One instance is reused for every step, so a value kept from an earlier step changes on
        // the next one.
        val out = homing ?: IMGHoming(x, y, scale, rotate).also { homing = it }
        out.set(x, y, scale, rotate)
        return out
    }
}
