/*
 * Request fields for toggling automatic scoring, its submit mode and timer duration.
 */
package com.xh.pdf.doc.homework.manager.req

data class ScoreSwitchReqBean(
    val enabledScoring: Boolean,  // 是否开启自动批改
    val submitType: Int? = null,  // 自动批改方式
    val time: Int? = null,        // 定时时长
)
