/*
 * Plain holder for scoring state; only the classroom and desktop ids have defaults.
 */
package com.xh.comm.bean.channel

data class ScoreSwitchMsgBean(
    var classroomId: String? = null,
    var desktopId: String? = null,
    val taskId: String,
    val cloudBeanId: String,
    val enabledScoring: Boolean
)
