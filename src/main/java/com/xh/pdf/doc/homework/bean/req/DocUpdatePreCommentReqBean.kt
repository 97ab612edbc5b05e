/*
 * Pairs desktop IDs with preComments text; data-class equality compares the Array by reference,
 * not contents.
 */
package com.xh.pdf.doc.homework.bean.req

data class DocUpdatePreCommentReqBean(
    var desktopIds: Array<String>? = null,
    var preComments: String? = null
)
