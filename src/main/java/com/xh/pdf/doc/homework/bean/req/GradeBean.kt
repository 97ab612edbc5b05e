package com.xh.pdf.doc.homework.bean.req

//textView赋分
data class GradeBean(
    var index: Int,//index pagerIndex * mapSize + textViewIndex
    var score: Float,
)
