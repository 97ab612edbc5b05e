/*
 * Request body naming a cloud assignment, its task and target desktops.
 */
package com.xh.pdf.doc.homework.manager.req

data class LockCorrectReqBean(
    val cloudBeanId: String,//云作业ID
    val desktopIds: List<String>,//教学桌面ID
    val taskId: String//作业ID
)
