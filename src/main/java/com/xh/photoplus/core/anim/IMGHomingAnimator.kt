/*
 * Runs a ValueAnimator between two IMGHoming states on an ease-in-out curve. IMGHomingEvaluator
 * computes the in-between values, and the animator records whether the start and end pair involves
 * rotation.
 */
package com.xh.photoplus.core.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import com.xh.photoplus.homing.IMGHoming
import com.xh.photoplus.homing.IMGHomingEvaluator

class IMGHomingAnimator(listener : Animator.AnimatorListener?
                        , animatorUpdateListener: ValueAnimator.AnimatorUpdateListener?):ValueAnimator() {
    var isRotate = false
        private set

    private val mEvaluator : IMGHomingEvaluator by lazy { IMGHomingEvaluator() }

    init {
        interpolator = AccelerateDecelerateInterpolator()
        animatorUpdateListener?.let { addUpdateListener(it) }
        listener?.let { addListener(it) }
    }

    /**
     * Every call reattaches the homing evaluator, so newly set values are always interpolated by
     * it.
     */
    override fun setObjectValues(vararg values: Any?) {
        super.setObjectValues(*values)
        setEvaluator(mEvaluator)
    }

    fun setHomingValues(sHoming : IMGHoming,eHoming : IMGHoming){
        setObjectValues(sHoming,eHoming)
        // isRotate changes only here, so calling setObjectValues directly leaves it stale.
        isRotate = IMGHoming.isRotate(sHoming,eHoming)
    }
}
