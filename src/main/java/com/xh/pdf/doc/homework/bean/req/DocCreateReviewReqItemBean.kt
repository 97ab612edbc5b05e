/*
 * Review item that pairs the old classroom, desktop and task ids with the current ones.
 */
package com.xh.pdf.doc.homework.bean.req

import com.xh.business_module.classroomconfig.ClassRoomConfig

data class DocCreateReviewReqItemBean(
        var oldClassroomId: String?,
        var oldDesktopId: String?,
        var oldTaskId: String?,
        var classroomId: String = ClassRoomConfig.getInstance().classRoomId,
        var desktopId: String = ClassRoomConfig.getInstance().desktopIdByViewPagerPosition,
        var userId: Int = ClassRoomConfig.getInstance().userId
)
