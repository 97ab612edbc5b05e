/*
 * Carries a nullable task id and an optional list of integer student ids.
 */
package com.xh.comm.bean

data class DownloadReplyFileSuccessBean(
    var taskId: String? = null,
    val stuIds: List<Int>? = null,
)
