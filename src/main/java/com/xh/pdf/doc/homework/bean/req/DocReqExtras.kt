/*
 * Groups the classroom, desktop and task ids, each of which may be null.
 */
package com.xh.pdf.doc.homework.bean.req

data class DocReqExtras(
        var classroomId: String?,
        var desktopId: String?,
        var taskId: String?
)
