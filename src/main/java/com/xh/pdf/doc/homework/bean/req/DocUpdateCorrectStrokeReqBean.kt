package com.xh.pdf.doc.homework.bean.req

/**
 * 回复评语光笔
 */
data class DocUpdateCorrectStrokeReqBean(
    var reply: String? = null
)
