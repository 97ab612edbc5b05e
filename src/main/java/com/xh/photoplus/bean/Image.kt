/*
 * Carries cropped size, an image string, optional position and rotation angle.
 */
package com.xh.photoplus.bean

data class Image (
    val cropped_width: Int,
    val cropped_height: Int,
    val image: String,
    val position: List<Int>? = null,
    val angle: Int //如果是负数就是顺时针旋转，如果是正数就是逆时针旋转，0就是无
)
