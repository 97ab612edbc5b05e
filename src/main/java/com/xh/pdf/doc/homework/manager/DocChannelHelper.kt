/*
 * Builds socket messages for document homework and sends them through the StartServiceHelper
 * singleton, either to one student, several students, all students, or the teacher. Each method
 * wraps a bean in a SocketMessage, sets its own numeric type code and a creation flag, and sends
 * it right away. The object keeps no state. Student-to-teacher sends look up the target teacherId
 * in StudentClassRoomConfig each time they are called. Messages going to students pass true to
 * setMessageCreateBYSimple and messages going to the teacher pass false, except
 * sendSubmitSuccessToTea, which uses setMessageCreateByWwz.
 */
package com.xh.pdf.doc.homework.manager

import android.text.TextUtils

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.bean.channel.IDocSocketCode
import com.xh.comm.bean.channel.ScoreSwitchMsgBean
import com.xh.common.bean.NewUploadStuBean
import com.xh.common.log.HLog
import com.xh.ws.socketrelation.bean.SocketMessage

/**
 * 该类用于 通道消息的发送
 * */
object DocChannelHelper {
    private const val TAG = "DocChannelHelper"

    /**
     * 通知学生修改当前作业
     */
    fun stuSendAskStuModifyMsg(workId: String?, stuId: Int) {
        // Despite the stu prefix, this sends to a single student through
        // sendSocketMsgTeacherToStudent. sendTeaAskUploadMsg uses the same bean class, so
        // receivers can only tell the two apart by the type code.
        val docTeaAskModifyMsgBean = IDocSocketCode.DocTeaAskModifyMsgBean(workId)
        SocketMessage().apply {
            this.setDataBean(docTeaAskModifyMsgBean)
            this.setMessageType(1020001)
            this.setMessageCreateBYSimple(true)
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(this, stuId)
        }
    }

    /**
     * 老师批改相关消息通知
     * */
    fun teaSendCorrectMsg(
            isAppeal: Boolean,
            workId: String?,
            isCommonCorrect: Boolean?,
            onlineFileUrl: String?,
            score: Float?,
            correctUserId: Long?,
            stuId: Int? = null) {
        SocketMessage().apply {
            // The constructor takes isAppeal last, not first as in this method's parameters, so
            // keep the argument order in step with the bean.
            val docTeaCorrectMsgBean = IDocSocketCode.DocTeaCorrectMsgBean(
                workId,
                isCommonCorrect,
                onlineFileUrl,
                score,
                correctUserId,
                isAppeal
            )
            this.setDataBean(docTeaCorrectMsgBean)
            this.setMessageType(1020002)
            this.setMessageCreateBYSimple(true)
            // If stuId is omitted, the message is broadcast to every student. For example, passing
            // stuId = 12 sends it only to student 12.
            if (stuId == null) {
                StartServiceHelper.getInstance().sendMsgTeacherToAll(this)
            } else {
                StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(this, stuId)
            }
        }
    }

    fun stuSendSubmitSuccessMsg(workId: String?) {
        SocketMessage().apply {
            val docSubmitSuccessMsgBean = IDocSocketCode.DocSubmitSuccessMsgBean(workId)
            this.setDataBean(docSubmitSuccessMsgBean)
            this.setMessageType(1020000)
            this.setMessageCreateBYSimple(false)
            // The teacher id is read from StudentClassRoomConfig when the call is made, not
            // cached.
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(this, StudentClassRoomConfig.getInstance().teacherId)
        }
    }

    /**
     * 当前学生提交数据完成，通知老师
     */
    fun sendSubmitSuccessToTea(taskId: String?) {
        val newUploadStuBean = NewUploadStuBean(
            taskId, StudentClassRoomConfig.getInstance().studentId)
        // Unlike the other methods, this obtains its message from SocketMessage.getInstance() and
        // chains setters on it. The bean carries the current student id from
        // StudentClassRoomConfig together with taskId.
        val message = SocketMessage.getInstance()
            .setDataBean(newUploadStuBean)
            .setMessageType(115)
            .setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, StudentClassRoomConfig.getInstance().teacherId)
    }

    /**
     * 老师要求学生及时上交
     * */
    fun sendTeaAskUploadMsg(workId: String) {
        HLog.d(TAG, "sendAskUploadMsg:\u8001\u5e08\u8981\u6c42\u5b66\u751f\u4e0a\u4ea4\u5f53\u524d\u6700\u65b0")
        SocketMessage().apply {
            // This relies on setMessageType returning an object that chains setDataBean and
            // setMessageCreateBYSimple. The result is broadcast to all students, not sent to one.
            this.setMessageType(1020003)
                    .setDataBean(IDocSocketCode.DocTeaAskModifyMsgBean(workId))
                    .setMessageCreateBYSimple(true)
            StartServiceHelper.getInstance().sendMsgTeacherToAll(this)
        }
    }

    /**
     * 学生已提交上交
     * */
    fun sendStuUploadSuccess(workId: String?) {
        HLog.d(TAG, "sendAskUploadMsg:\u5b66\u751f\u63d0\u4ea4\u6700\u65b0\u6570\u636e\u540e\uff0c\u518d\u901a\u77e5\u8001\u5e08")
        SocketMessage().apply {
            this.setMessageType(1020004)
            // This carries the same bean class as stuSendSubmitSuccessMsg, but with a different
            // type code. Receivers tell the two apart only by that code.
            this.setDataBean(IDocSocketCode.DocSubmitSuccessMsgBean(workId)).setMessageCreateBYSimple(false)
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(this, StudentClassRoomConfig.getInstance().teacherId)
        }
    }

    /**
     * 老师把学生作业加入优展，通知对应的学生
     * @param setGoodShow 是否加入优展
     */
    fun teaSendAddStuToGoodShow(workId: String?, stuId: Int?, setGoodShow: Boolean, weightCount: Int = 0) {
        HLog.d(TAG, "sendAskUploadMsg:\u8001\u5e08\u628a\u5b66\u751f\u4f5c\u4e1a\u52a0\u5165\u4f18\u5c55\uff0c\u901a\u77e5\u5bf9\u5e94\u7684\u5b66\u751f")
        // apply only configures the message here, and the send happens after it is built.
        val msg = SocketMessage().apply {
            this.setDataBean(IDocSocketCode.DocTeaAddGoodShowMsgBean(workId, setGoodShow, weightCount))
                    .setMessageType(1020005)
                    .setMessageCreateBYSimple(true)
        }
        // stuId must be non-null. The !! throws NullPointerException otherwise, so no message is
        // sent.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(msg, stuId!!)
    }

    /**
     * 老师要求学生删除作业，并重拍，然后重新提交
     */
    fun teaSendDeleteAndRetake(workId: String?, stuId: Int?) {
        HLog.d(TAG, "sendAskUploadMsg:\u8001\u5e08\u8981\u6c42\u5b66\u751f\u91cd\u62cd\uff0c\u901a\u77e5\u5bf9\u5e94\u7684\u5b66\u751f")
        val msg = SocketMessage().apply {
            // Only workId is set by name, and the bean's other constructor parameters keep their
            // defaults.
            this.setDataBean(IDocSocketCode.DocTeaSendMsgBean(workId = workId))
                    .setMessageType(1020010)
                    .setMessageCreateBYSimple(true)
        }
        // stuId must be non-null. The !! throws before anything is sent.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(msg, stuId!!)
    }

    /**
     * 老师发送文档作业板书更新的消息
     * @param taskId 作业ID
     */
    fun sendTeaUpdateDocumentStrokes(taskId: String?) {
        // TextUtils.isEmpty is true for both null and "", so an absent task id sends nothing. This
        // is also why the taskId!! below cannot throw.
        if (TextUtils.isEmpty(taskId)) {
            return
        }
        val msg = SocketMessage().apply {
            this.setDataBean(IDocSocketCode.DocTeaUpdateDocumentStrokesMsgBean(taskId!!))
                    .setMessageType(1020006)
                    .setMessageCreateBYSimple(true)
        }
        StartServiceHelper.getInstance().sendMsgTeacherToAll(msg)
    }

    /**
     * 发送答案展示通知
     */
    fun sendTeaUpdateImageOrHandwritingAnswer(
        documentId: String,
        isImageAnswer: Boolean,
        answerUrl: String?,
        enabledShowAnswer: Boolean,
        isHasMicroAnswerList: Boolean
    ) {
        // documentId cannot be null, so only the empty string is filtered here. answerUrl may
        // still be null.
        if (TextUtils.isEmpty(documentId)) {
            return
        }
        val msg = SocketMessage().apply {
            this.setDataBean(IDocSocketCode.DocTeaUpdateDocumentAnswerMsgBean(documentId, isImageAnswer, answerUrl, enabledShowAnswer, isHasMicroAnswerList))
                    .setMessageType(1020007)
                    .setMessageCreateBYSimple(true)
        }
        StartServiceHelper.getInstance().sendMsgTeacherToAll(msg)
    }

    /**
     * 老师邀请或取消学生标记
     */
    fun sendInviteStuCorrectMsg(taskId: String?, workId: String, isInvite: Boolean, stuId: Int, isRemind: Boolean) {
        // Converts the single id to text and delegates, so student 7 becomes the string "7" handed
        // to the multi-student send.
        sendInviteStuCorrectMsg(taskId, workId, isInvite, stuId.toString(), isRemind)
    }

    fun sendInviteStuCorrectMsg(taskId: String?, workId: String, isInvite: Boolean, stuIds: String, isRemind: Boolean) {
        val msg = SocketMessage().apply {
            this.setDataBean(IDocSocketCode.DocTeaInviteCorrectMsgBean(taskId, workId, isInvite, isRemind))
                    .setMessageType(1020008)
                    .setMessageCreateBYSimple(true)
        }
        // stuIds is passed through unchanged, and this method does no parsing or validation of it.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(msg, stuIds)
    }

    /**
     * 学生端发送消息，请求老师帮助标记
     * @param isStart true表示学生请求老师帮助标记
     */
    fun stuSendNotifyHelpCorrectMsg(workId: String, stuId: Int?, isStart: Boolean, onlineFileUrl: String? = null, score: Float? = null) {
        val msg = SocketMessage().apply {
            // The student's nickName is read from StudentClassRoomConfig at send time. stuId,
            // onlineFileUrl and score may all be null.
            this.setDataBean(IDocSocketCode.DocNotifyCorrectBean(workId, StudentClassRoomConfig.getInstance().nickName, stuId, isStart, onlineFileUrl, score))
                    .setMessageType(1020009)
                    .setMessageCreateBYSimple(false)
        }
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, StudentClassRoomConfig.getInstance().teacherId)
    }

    /**
     * 发送评分开关消息
     */
    fun sendScoreSwitchMsg(taskId: String, cloudBeanId: String, enabledScoring: Boolean) {
        val msg = SocketMessage().apply {
            // classRoomId and the desktop id for the current pager position come from
            // ClassRoomConfig at send time. The type code comes from an ISocketCode constant, not
            // a literal.
            this.setDataBean(ScoreSwitchMsgBean(ClassRoomConfig.getInstance().classRoomId, ClassRoomConfig.getInstance().desktopIdByViewPagerPosition, taskId, cloudBeanId, enabledScoring))
                    .setMessageType(ISocketCode.CODE_TEA_SEND_SCORE_SWITCH_MSG)
                    .setMessageCreateBYSimple(true)
        }
        StartServiceHelper.getInstance().sendMsgTeacherToAll(msg)
    }
}
