/*
 * Request body that pairs a cloud bean and a task with desktop ids.
 */
package com.xh.pdf.cloudbean.manager

data class LockCorrectReqBean(
    val cloudBeanId: String,
    val desktopIds: List<String>,
    val taskId: String
)
