/*
 * Groups a list of comments with its task, parent task, classroom and index.
 */
package com.xh.pdf.doc.homework.bean.other

import com.xh.pdf.doc.homework.bean.req.DocCommentBean

data class DocCommentsMsgBean(
        var parentTaskId: String?,
        var index: Int,
        var classroomId: String?,
        var taskId: String?,
        var comments: MutableList<DocCommentBean>?
)
