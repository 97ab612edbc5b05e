/*
 * Wraps one optional PPTextInResult, which defaults to null when not supplied.
 */
package com.xh.photoplus.bean

data class PPTextInData(
    val result: PPTextInResult? = null
)
