/*
 * Builds socket messages for the AI question-and-answer feature and hands them to the
 * StartServiceHelper singleton for delivery. Each method creates a new SocketMessage, attaches
 * either a data bean or, for the stop message, a plain string, sets a message type code, and marks
 * how the message was created before sending. Eight of the ten methods always send from the
 * teacher to all students, and sendNewlyAddAskMsg also does so on a teacher client. The other
 * paths are a student sending to its teacher and a teacher sending to listed students. No state is
 * kept between calls, so the methods can be called in any order.
 */
package com.xh.aiqa.qalist.manager

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.business_module.synchronous.bean.SynchronousBean
import com.xh.comm.bean.channel.IAiQASocketCode
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.ws.socketrelation.bean.SocketMessage

object AiQAChannelHelper {

    /**
     * 清空AI消息
     */
    fun teaSendClearAskMsg(taskId: String?) {
        val message = SocketMessage()
        // The bean carries only the task id, which may be null and is passed through unchanged.
        message.dataBean = IAiQASocketCode.ClearAskMsgBean(taskId)
        message.messageType = IAiQASocketCode.CODE_TEA_CLEAR_ASK_LIST
        message.setMessageCreateBYSimple(true)
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }

    /**
     * 设置学生端问答界面是否可以找到(显示问答列表界面)
     * true：可以找到/可选择
     * false：不可找到/不可选择
     * @param enabledVisible 是否显示
     */
    fun teaSendSetEnableVisibleMsg(taskId: String?, enabledVisible: Boolean) {
        val message = SocketMessage()
        // The five enable toggles share this bean with the same task id and flag fields, so
        // receivers can tell them apart only by the message type set next.
        message.dataBean = IAiQASocketCode.SetEnableVisibleMsgBean(taskId, enabledVisible)
        message.messageType = IAiQASocketCode.CODE_TEA_SET_ENABLE_VISIBLE
        message.setMessageCreateBYSimple(true) //使用老师简版的消息
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }

    /**
     * 设置学生端是否支持照相
     * true：支持/可选择
     * false：不支持/不可选择
     * @param enabledVisible 是否显示
     */
    fun teaSendSetEnableTakePhotoMsg(taskId: String?, enabledVisible: Boolean) {
        val message = SocketMessage()
        // The payload type is the visibility bean, so only CODE_ENABLE_TAKE_PHOTO_MSG separates
        // this photo toggle from the visibility toggle.
        message.dataBean = IAiQASocketCode.SetEnableVisibleMsgBean(taskId, enabledVisible)
        message.messageType = IAiQASocketCode.CODE_ENABLE_TAKE_PHOTO_MSG
        message.setMessageCreateBYSimple(true) //使用老师简版的消息
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }

    /**
     * 设置学生端是否支持语音输入
     * true：支持/可选择
     * false：不支持/不可选择
     * @param enabledVisible 是否显示
     */
    fun teaSendSetEnableVoiceMsg(taskId: String?, enabledVisible: Boolean) {
        val message = SocketMessage()
        message.dataBean = IAiQASocketCode.SetEnableVisibleMsgBean(taskId, enabledVisible)
        message.messageType = IAiQASocketCode.CODE_ENABLE_VOICE_MSG
        message.setMessageCreateBYSimple(true) //使用老师简版的消息
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }

    /**
     * 设置学生端可不可以发送问题给老师
     * true：可以发送/可选择
     * false：不可以发送/不可选择
     * @param enabledVisible 是否显示
     */
    fun teaSendSetEnableAsk(taskId: String?, enabledVisible: Boolean) {
        val message = SocketMessage()
        message.dataBean = IAiQASocketCode.SetEnableVisibleMsgBean(taskId, enabledVisible)
        message.messageType = IAiQASocketCode.CODE_ENABLE_SEND_ASK
        message.setMessageCreateBYSimple(true) //使用老师简版的消息
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }

    /**
     * true：支持/可选择AI答疑
     * false：不支持/不可选择AI答疑
     * @param enabledVisible 是否显示
     */
    fun teaSendSetEnableAIMsg(taskId: String?, enabledVisible: Boolean) {
        val message = SocketMessage()
        message.dataBean = IAiQASocketCode.SetEnableVisibleMsgBean(taskId, enabledVisible)
        message.messageType = IAiQASocketCode.CODE_ENABLE_AI_MSG
        message.setMessageCreateBYSimple(true) //使用老师简版的消息
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }

    /**
     * 通知有新的问题：老师端发给所有学生，学生端发给老师
     */
    fun sendNewlyAddAskMsg(taskId: String?, askId: Long?) {
        val message = SocketMessage()
        // askId is nullable and is placed in the bean as given, with no check.
        message.dataBean = IAiQASocketCode.NewlyAddAskMsgBean(taskId, askId)
        message.messageType = IAiQASocketCode.CODE_NEWLY_ADD_ASK_MSG
        // The simple-create flag follows the role: it is true on a teacher client and false on a
        // student client.
        message.setMessageCreateBYSimple(RoleJudgmentHelper.getInstance().isTeacherClient)
        if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
        } else {
            // On a student client the message goes only to the teacher whose id is read from
            // StudentClassRoomConfig at send time.
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, StudentClassRoomConfig.getInstance().teacherId)
        }
    }

    /**
     * 发送所有学生  是否可进入问答列表同步 102
     */
    fun sendSynMsgToAllStu(synType: Int, taskId: String, taskType: Int) {
        val bean = SynchronousBean()
        bean.synType = synType
        bean.taskId = taskId
        bean.taskType = taskType
        // The classroom id is read from ClassRoomConfig on each call, so the sync carries the
        // classroom current at send time.
        bean.classroomId = ClassRoomConfig.getInstance().classRoomId
        val message = SocketMessage()
        message.dataBean = bean
        message.messageType = ISocketCode.CODE_TEACHER_START_SYN_ACTIVITY
        // Sync messages use setMessageCreateByWwz instead of the simple-create flag used by the
        // question-and-answer commands above.
        message.setMessageCreateByWwz()
        HLog.d("TeaAiQAListActivity", "进入ai列表同步 发送的消息：$message")
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }

    /**
     * 发送给指定学生 是否可进入问答列表同步 102
     */
    fun sendSynToSingleStu(synType: Int, taskId: String, taskType: Int, stuIds: String) {
        val bean = SynchronousBean()
        bean.synType = synType
        bean.taskId = taskId
        bean.taskType = taskType
        // This is the only difference from the bean in sendSynMsgToAllStu: the recovery flag marks
        // the sync as restoring the chosen students.
        bean.isRecoveryMode = true
        bean.classroomId = ClassRoomConfig.getInstance().classRoomId
        val message = SocketMessage()
        message.dataBean = bean
        message.messageType = ISocketCode.CODE_TEACHER_START_SYN_ACTIVITY
        message.setMessageCreateByWwz()
        HLog.d("TeaAiQAListActivity", "恢复学生 进入ai列表同步 发送的消息：$message")
        // stuIds is passed on as a single string, unchanged, and only those students receive the
        // sync.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, stuIds)
    }

    /**
     * 发送停止合成 同步消息
     */
    fun sendStopAiSynMsg(taskId: String) {
        val message = SocketMessage()
        // The task id travels as dataString rather than inside a bean, so receivers must read it
        // from that field.
        message.dataString = taskId
        message.messageType = ISocketCode.CODE_TEACHER_STOP_SYN
        message.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }
}
