/*
 * Request body listing answer images for a task. classroomId, desktopId and userId default to
 * ClassRoomConfig values, read when each instance is built.
 */
package com.xh.pdf.doc.document.manager

import com.xh.business_module.classroomconfig.ClassRoomConfig

data class MaterialAnswersReqBean(
    var materialAnswer: List<MaterialAnswer>?,
    val taskId: String,
    val bizIndex: Int = 0,
    val classroomId: String = ClassRoomConfig.getInstance().classRoomId,
    val desktopId: String = ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId(),
    val userId: Int = ClassRoomConfig.getInstance().getUserId()
)
