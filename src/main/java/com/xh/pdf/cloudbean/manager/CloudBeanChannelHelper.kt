/*
 * Builds and sends the socket messages for cloud homework correction. Each function creates a
 * SocketMessage, fills its data bean and message type inside apply, then passes it to
 * StartServiceHelper inside also. The teacher functions read classroom and desktop ids from
 * ClassRoomConfig, and the student function reads them from StudentClassRoomConfig. The three
 * functions differ in recipient: one student, the teacher, or the whole class.
 */
package com.xh.pdf.cloudbean.manager

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.bean.channel.CloudInviteCorrectBean
import com.xh.comm.bean.channel.CloudNotifyCorrectBean
import com.xh.comm.bean.channel.ScoreSwitchMsgBean
import com.xh.ws.socketrelation.bean.SocketMessage

object CloudBeanChannelHelper {
    /**
     * 老师端：邀请或取消邀请某个学生批改
     */
    fun sendInviteStuCorrectMsg(
        taskId: String,
        cloudBeanId: String,
        isInvite: Boolean,
        stuId: Int
    ) {
        SocketMessage().apply {
            // The bean carries no student id. The student is chosen only by the stuId passed when
            // sending.
            dataBean = CloudInviteCorrectBean(
                classroomId = ClassRoomConfig.getInstance().classRoomId,
                desktopId = ClassRoomConfig.getInstance().desktopIdByViewPagerPosition,
                cloudBeanId = cloudBeanId,
                taskId = taskId,
                isInvite = isInvite
            )
            messageType = ISocketCode.CODE_TEA_INVITE_STU_CORRECT_CLOUD_HOMEWORK
            // Set to true on both teacher messages and false on the student message.
            isMessageCreateBYSimple = true
        }.also {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(it, stuId)
        }
    }
    /**
     * 学生端：通知老师批改状态
     */
    fun stuSendNotifyHelpCorrectMsg(
        taskId: String,
        cloudBeanId: String,
        stuId: Int,
        isStart: Boolean
    ) {
        SocketMessage().apply {
            // The sender's nickname goes in as correctStuName, next to the stuId argument.
            dataBean = CloudNotifyCorrectBean(
                classroomId = StudentClassRoomConfig.getInstance().classRoomId,
                desktopId = StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId,
                taskId = taskId,
                cloudBeanId = cloudBeanId,
                correctStuName = StudentClassRoomConfig.getInstance().nickName,
                stuId = stuId,
                isStart = isStart
            )
            messageType = ISocketCode.CODE_STU_NOTIFY_TEA_IN_CORRECT
            isMessageCreateBYSimple = false
        }.also {
            // The recipient is the teacher id held in StudentClassRoomConfig, so the student's
            // config must already know its teacher.
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(
                it, StudentClassRoomConfig.getInstance().teacherId
            )
        }
    }
    /**
     * 老师端：向全班发送评分开关
     */
    fun sendScoreSwitchMsg(
        taskId: String,
        cloudBeanId: String,
        enabledScoring: Boolean
    ) {
        SocketMessage().apply {
            dataBean = ScoreSwitchMsgBean(
                classroomId = ClassRoomConfig.getInstance().classRoomId,
                desktopId = ClassRoomConfig.getInstance().desktopIdByViewPagerPosition,
                taskId = taskId,
                cloudBeanId = cloudBeanId,
                enabledScoring = enabledScoring
            )
            messageType = ISocketCode.CODE_TEA_SEND_SCORE_SWITCH_MSG
            isMessageCreateBYSimple = true
        }.also {
            // Sent to everyone with no recipient id, unlike the invite, which goes to a single
            // student.
            StartServiceHelper.getInstance().sendMsgTeacherToAll(it)
        }
    }
}
