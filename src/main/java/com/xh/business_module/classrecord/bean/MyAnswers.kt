/*
 * Pairs one student's answer with the standard answer and its grading result.
 */
package com.xh.business_module.classrecord.bean

data class MyAnswers(
    var answered: Boolean = false, //是否作答
    var myAnswer: String? = null, //学生的作答
    var passed: Int = 0, //判卷结果
    var standardAnswer: String? = null, //标准答案
)
