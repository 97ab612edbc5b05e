/*
 * Pairs a status label text with the student answer records under it.
 */
package com.xh.pdf.doc.homework.bean.other

data class DocStuStatusLabelBean(
        var status: String,
        var stuInfoBeanList: MutableList<DocAnswerBean>?
)
