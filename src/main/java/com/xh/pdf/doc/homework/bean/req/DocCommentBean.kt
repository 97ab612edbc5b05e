/*
 * Comment payload with required text and an optional URL that may be null.
 */
package com.xh.pdf.doc.homework.bean.req

data class DocCommentBean(
        var content: String,
        var contentUrl: String?
)
