package com.xh.photoplus.constants.error

/**
 * Business error body of a failed request, as the server sends it.
 */
data class RestfulError(
    val code: Int = 0,
    val msg: String? = null,
    val message: String? = null
)
