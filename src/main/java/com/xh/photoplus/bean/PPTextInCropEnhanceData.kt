/*
 * Carries a crop-enhance reply: status code, duration, message, version and optional Result.
 */
package com.xh.photoplus.bean

data class PPTextInCropEnhanceData(
    val code: Int,
    val duration: Long = 0,
    val message: String = "",
    val version: String = "",
    val result: Result? = null
)
