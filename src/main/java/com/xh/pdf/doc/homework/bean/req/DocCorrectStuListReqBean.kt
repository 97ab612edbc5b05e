/*
 * Request listing classrooms, each with a task id and optional desktop ids; type defaults to 0.
 */
package com.xh.pdf.doc.homework.bean.req

data class DocCorrectStuListReqBean(
        var type: Int = 0,
        var list: List<ClassRoomBean>? = null
) {
    data class ClassRoomBean(var classroomId: String? = "",
                             var taskId: String? = "",
                             var desktopIds: Array<String>? = null)
}
