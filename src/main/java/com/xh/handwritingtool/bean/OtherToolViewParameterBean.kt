/*
 * Describes one tool button's type, icons and state; defaults to enabled, unchecked, checked icon
 * 0.
 */
package com.xh.handwritingtool.bean

data class OtherToolViewParameterBean(
    var toolType: Int,
    var isSelect: Boolean,
    var drawableRes: Int,
    var checkedDrawableRes: Int = 0,
    var isClickEnable: Boolean = true,
    var isChecked: Boolean = false
)
