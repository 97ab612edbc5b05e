/*
 * View helpers for clicks, double taps, visibility, ripple backgrounds, tinted images and short
 * toasts. Clicks are routed through OnClickHelper and then reported to SensorsDataAutoTrackHelper.
 * The visibility setters write only when the value changes, and showView treats null like false.
 */
@file:JvmName("ViewExtKt")

package com.xh.photoplus.ext

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.databinding.BindingAdapter

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.helper.OnClickHelper
import com.xh.photoplus.util.RippleUtil

/**
 * The caller's block runs before the click is tracked, so an exception thrown in the block skips
 * the tracking call.
 */
fun View.onClick(block: (v: View) -> Unit) {
    OnClickHelper.setOnClickListener(this) {
        block.invoke(it)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/**
 * Bound from layouts through the rippleColor attribute; a null, zero or negative colour id falls
 * back to R.color.ripple_color_white.
 */
@BindingAdapter("rippleColor")
fun View.setRippleColor(@ColorRes colorId: Int? = 0) {
    RippleUtil.convertToRippleDrawable(
        this, if (colorId != null && colorId > 0) {
            colorId
        } else {
            R.color.ripple_color_white
        }
    )
}

/**
 * 快捷调用toast
 */
fun String.toast() {
    Toast.makeText(PhotoPlus.application(), this, Toast.LENGTH_SHORT).show()
}

/**
 * view 双击事件
 */
fun View.doubleClick(block: (v: View) -> Unit) {
    // The detector does not consume the first ACTION_DOWN, so the view's own onTouchEvent has to
    // claim it. Without clickable, the rest of the gesture, including the second tap, would not
    // reach this listener.
    isClickable = true
    setOnTouchListener(object : View.OnTouchListener {
        val gestureDetector = GestureDetector(
            this@doubleClick.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // The base onDoubleTap returns false and apply passes that value through, so
                    // the block runs on every double tap while the tap is reported as not
                    // consumed.
                    return super.onDoubleTap(e).apply {
                        block.invoke(this@doubleClick)
                    }
                }
            })

        // Events the detector leaves unconsumed fall through to the view's onTouchEvent, so normal
        // click handling still runs.
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            return gestureDetector.onTouchEvent(event)
        }
    })
}

fun View.showView(show: Boolean?) {
    if (show == true) {
        visible()
    } else {
        gone()
    }
}

fun View.visible() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View.gone() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View.invisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

/**
 * Each half is applied only when it is above zero. For example, Pair(icon, 0) sets the icon and
 * leaves the current tint as it is.
 */
fun ImageView.setImageResAndTintList(resPair: Pair<Int, Int>?) {
    resPair?.first?.takeIf { it > 0 }?.let {
        setImageResource(it)
    }
    resPair?.second?.takeIf { it > 0 }?.let {
        ImageViewCompat.setImageTintList(this, ContextCompat.getColorStateList(context, it))
    }
}

/**
 * A zero or negative id is ignored and the existing tint is kept.
 */
fun ImageView.setImageTintRes(@ColorRes tintColor: Int) {
    if (tintColor > 0)
        ImageViewCompat.setImageTintList(this, ContextCompat.getColorStateList(context, tintColor))
}
