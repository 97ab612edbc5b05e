/*
 * Builds classroom socket messages for the document-reading upload handshake. The teacher side
 * broadcasts a request that carries the task id. A student, after submitting its latest data,
 * sends a success notice back to the teacher. Both methods keep no state and hand the message to
 * StartServiceHelper for delivery.
 */
package com.xh.pdf.doc.document.manager

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.log.HLog
import com.xh.ws.socketrelation.bean.SocketMessage

object ReadDocChannelManager {

    private val TAG = "ReadDocChannelManager"


    fun sendTeaAskUploadMsg(taskId: String) {
        HLog.d(TAG, "sendAskUploadMsg:老师要求学生上交当前最新")
        val socketMessage = SocketMessage()
        socketMessage.messageType = ISocketCode.CODE_TEA_ASK_STUDENT_UPLOAD_CURR_ANSWER_MSG
        socketMessage.dataString = taskId
        socketMessage.isMessageCreateBYSimple = true
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage)
    }


    fun sendStuUploadSuccess(taskId: String?) {
        HLog.d(TAG, "sendAskUploadMsg:学生提交最新数据后，再通知老师")
        val socketMessage = SocketMessage()
        socketMessage.messageType = ISocketCode.CODE_STU_SEND_UPLOAD_SUCCESS_MSG

        socketMessage.dataString = taskId
        socketMessage.isMessageCreateBYSimple = false

        // Sent only to the teacher id that StudentClassRoomConfig holds at send time, unlike the
        // broadcast to all above.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage,
                StudentClassRoomConfig.getInstance().teacherId
        )
    }
}
