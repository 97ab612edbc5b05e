/*
 * A gradient drawable whose bounds keep the bottom edge but cover only the bottom maxHeightRatio
 * share of the height it is given.
 */
package com.xh.red_green_light.tea.ui.widget.chart

import android.graphics.drawable.GradientDrawable

class CustomGradientDrawable(orientation: GradientDrawable.Orientation?, colors: IntArray?) :
    GradientDrawable(orientation, colors) {

    var maxHeightRatio: Float = 0f

    /**
     * The kept height is rounded up: height 100 at ratio 0.25 gives top = bottom - 25. At the
     * default ratio of 0 the bounds have zero height.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        //重新设置顶端的高度值
        super.setBounds(
            left, (bottom - Math.ceil(((bottom - top) * maxHeightRatio).toDouble())).toInt(), right
            , bottom
        )
    }
}
