/*
 * Holds an optional data string and an optional request ID.
 */
package com.xh.photoplus.bean

data class PPRecognizeCutData(
    val data: String? = null,
    val requestId: String? = null
)
