/*
 * Gives the original width and height plus an optional image list.
 */
package com.xh.photoplus.bean

data class Result(
    val origin_width: Int,
    val origin_height: Int,
    val image_list: List<Image>? = null
)
