/*
 * Holds one optional image string, which is null unless given.
 */
package com.xh.photoplus.bean

data class PPTextInResult(
    val image: String? = null
)
