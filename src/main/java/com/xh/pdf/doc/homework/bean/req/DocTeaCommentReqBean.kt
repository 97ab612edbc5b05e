/*
 * Groups DocCommentBean lists by an integer index and sends them with shared DocReqExtras.
 */
package com.xh.pdf.doc.homework.bean.req

data class DocTeaCommentReqBean(
    var gradeBeans: MutableList<CommentBean>? = null,
    var cloudBeanReqExtras: DocReqExtras? = null,
) {
    data class CommentBean(var index : Int = 0, var cloudBeanComments: MutableList<DocCommentBean>? = null)
}
