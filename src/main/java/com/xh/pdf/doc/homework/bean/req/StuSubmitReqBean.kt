package com.xh.pdf.doc.homework.bean.req

import com.xh.stu.answer.StuSubmitRequest

/**
 * 封装两个请求的数据
 */
data class StuSubmitReqBean(
    var cloudBeanStudentAnswerParam : StuSubmitHomeworkReqBean?,
    var stuAnswerCardParam : StuSubmitRequest?
)
