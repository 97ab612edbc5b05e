package com.xh.pdf.doc.homework.bean.req

/**
 * 获取学生列表概览
 */
data class DocStuListOverViewReqBean(
    var desktopIds: MutableList<String>? = null
)
