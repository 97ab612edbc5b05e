package com.xh.simple.tea.bean

/**
 * Description : 隐藏或者显示学生答案
 * PackageName : com.xh.simple.tea.bean
 */
data class HideOrShowStuAnswerBean(
    val hidden: Boolean
)
