/*
 * Force hand-in request naming the desktops; the array defaults to null.
 */
package com.xh.pdf.doc.homework.bean.req

data class DocForceHandInReqBean(
        var desktopIds: Array<String>? = null
)
