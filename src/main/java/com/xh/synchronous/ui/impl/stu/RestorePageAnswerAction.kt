/*
 * Restores the student page scale from the bean, then asks the sync channel for the newest data of
 * the group's task.
 */
package com.xh.synchronous.ui.impl.stu

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean
import com.xh.business_module.synchronous.bean.SynScaleInfoBean
import com.xh.business_module.synchronous.manager.SynChannelManager
import com.xh.synchronous.weiget.SynLargeImageViewGroup

class RestorePageAnswerAction( val fragment: SynStuLargeImageFragment,  val bean: SynScaleInfoBean, val group: SynLargeImageViewGroup):Function0<Unit>{
    override fun invoke() {
        fragment.upSynStuScale(bean)
        // Throws if the group has no task id. Roles 1 and 2 send the classroom user id, and every
        // other role sends the student id.
        SynChannelManager.getInstance().studentAskNewestData(
            StuAskNewestDataBean(
                group.mTaskId!!,
                if(fragment.userRole==1||fragment.userRole==2) ClassRoomConfig.getInstance().userId//角色1、2使用课堂用户Id
                    else StudentClassRoomConfig.getInstance().studentId,
                4
            )
        )
    }
}
