/*
 * Tells the teacher to open the blackboard by sending a socket message that carries the image URL.
 * The message goes to the teacher id read from the student's classroom config.
 */
package com.xh.blackboard.tea.data

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.log.HLog
import com.xh.ws.socketrelation.bean.SocketMessage

object BlackChannelManager {
    fun sendStartBlackBoardMsgToTea(imageUrl: String){
        val teacherId = StudentClassRoomConfig.getInstance().teacherId
        val message = SocketMessage().apply {
            this.dataString = imageUrl
            // Message type code that the receiving side checks for. It is kept exactly as given.
            this.messageType = 633
            this.setMessageCreateByWwz()
        }
        HLog.d("BlackBoard", "发送打开黑板消息：$message")
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, teacherId)
    }
}
