/*
 * Receives a classroom's detail and decides whether a collected task may open its classroom.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.responsebean.ClassRoomDetail
import kotlin.Unit

/**
 * 检查课堂状态回调
 */
object CollectTaskClassroomStatusCheck : Function1<ClassRoomDetail, Unit> {
    override fun invoke(it: ClassRoomDetail) {
        // Status 2 blocks entry with a toast saying the class is in session and to enter from the
        // classroom list; any other status sends the detail under
        // tea_recent_new_task_enter_classroom.
        if (it.classroomConsumeStatus == 2) {
            ToastUtils.showShort("该任务所属课堂正在上课，请从课堂列表进入")
        } else {
            ContextMessage.sendMsg("tea_recent_new_task_enter_classroom", it)
        }
    }
}
