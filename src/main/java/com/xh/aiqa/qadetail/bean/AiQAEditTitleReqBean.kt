/*
 * Title-edit request; optUserId is read from ClassRoomConfig at construction unless given.
 */
package com.xh.aiqa.qadetail.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

data class AiQAEditTitleReqBean(
    var title: String,
    val optUserId: Int = ClassRoomConfig.getInstance().userId,
)
