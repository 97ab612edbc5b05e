/*
 * Pre-comment request naming the desktops; here the array cannot be null.
 */
package com.xh.pdf.doc.homework.bean.req

data class DocPreCommentReqBean(var desktopIds: Array<String>)
