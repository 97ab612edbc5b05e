package com.xh.pdf.doc.homework.bean.req

/**
 * 订正情况，发到服务器
 */
data class QuestionCorrectReqBean(
    var index: Int = 0,//第几道题
    var reply: String? = null,
    var adoptType: Int = 0,//订正 0默认值  1未订正 2已订正
    var status: Int = 0,//批阅标识：0默认，1对，2错，3半对半错
)
