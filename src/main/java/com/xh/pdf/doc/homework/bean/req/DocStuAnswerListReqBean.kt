/*
 * Request for student answers by desktop id; the list itself may be null.
 */
package com.xh.pdf.doc.homework.bean.req

data class DocStuAnswerListReqBean(
        var desktopIds: List<String>?
)
