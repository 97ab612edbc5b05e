/*
 * Wraps synchronized-writing events such as strokes, scrolling, page info, scale, shapes, clears,
 * revokes, scores and tool configs in SocketMessage objects and hands them to StartServiceHelper.
 * Each public method sets a message type and payload and marks the message through
 * isMessageCreateBYSimple or setMessageCreateByWwz. It then sends the message itself or passes it
 * to sendMsg. sendMsg routes a non-empty stuId to sendSocketMsgTeacherToMoreStudent; otherwise
 * userRole 2 goes to synTeaId, and userRole 1 goes to everyone when lock is true or to
 * bigScreenUserId when it is false. The tool-config methods route on isSimpleApp instead, and
 * target ids are read from the config singletons at each send.
 */
package com.xh.business_module.synchronous.manager

import android.text.TextUtils
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.customview.SynHeadBar
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean
import com.xh.business_module.synchronous.bean.ChannelStokesBean
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean
import com.xh.business_module.synchronous.bean.SynScaleInfoBean
import com.xh.comm.bean.channel.AreaStrokes
import com.xh.comm.bean.channel.Gs
import com.xh.comm.bean.channel.RevokeStrokesBean
import com.xh.comm.bean.channel.SynScratchPaperVisible
import com.xh.comm.bean.channel.SynScrollViewPosition
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.log.LLog
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig
import com.xh.ws.socketrelation.bean.SocketMessage

/**
 * 同步发送的渠道管理器
 *
 * 专门用于服务之外的页面中，调用同步相关渠道发送消息
 */
object SynChannelManager2 {

    /**
     * Log tag shared by the LLog and HLog calls below.
     */
    private const val TAG = "SynChannelManager2"

    /**
     * 单个同步书写同步添加占比过的实时的画笔笔画
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要教师群全发，false：就不需要了）
     * @param channelStokesBean ChannelStokesBean
     */
    fun sendRealTimeAction(userRole: Int, lock: Boolean, channelStokesBean: ChannelStokesBean?) {
        // No stuId is passed, so sendMsg routes by role and lock alone; for example, userRole 1
        // with lock false sends the stroke only to bigScreenUserId, while lock true sends it to
        // everyone.
        val message = SocketMessage()
        message.messageType = ISocketCode.CODE_SYN_TEACHER_TRANSFER_HAND_WRITING_STROKE
        message.dataBean = channelStokesBean
        message.setMessageCreateByWwz()
        sendMsg(userRole, lock, message)
    }

    /**
     * 单个同步书写同步发送滚动事件
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要老师群全发，false：就不需要了）
     * @param synScrollViewPosition SynScrollViewPosition
     */
    fun sendScrollViewPosition(userRole: Int, lock: Boolean, synScrollViewPosition: SynScrollViewPosition?) {
        // Unlike sendRealTimeAction, this marks the message with isMessageCreateBYSimple instead
        // of setMessageCreateByWwz; routing takes the same role/lock path, because stuId keeps its
        // empty-string default.
        LLog.d(TAG, "sendScrollViewPosition: 群发单个滚动事件")
        val message = SocketMessage()
        message.messageType = ISocketCode.CODE_TEA_SEND_SCROLL_VIEW_POSITION
        message.dataBean = synScrollViewPosition
        //需要单个发
        message.isMessageCreateBYSimple = true
        sendMsg(userRole, lock, message)
    }

    /**
     * 教师主动同步所有同步学生本题的当前滚动事件（老师大屏群发）
     *
     * @param lock Boolean 当前是否是Lock的状态（true：需要教师群全发，false：就不需要了）
     * @param synScrollViewPosition SynScrollViewPosition
     */
    fun sendAllScrollViewPosition(lock: Boolean, synScrollViewPosition: SynScrollViewPosition?) {
        LLog.d(TAG, "sendScrollViewPosition: 群发单个滚动事件")
        // Skips sendMsg and its role, lock and stuId checks and goes straight to
        // sendMsgTeacherToAll; the message type and payload match sendScrollViewPosition.
        val startServiceHelper = StartServiceHelper.getInstance()
        val message = SocketMessage()
        message.messageType = ISocketCode.CODE_TEA_SEND_SCROLL_VIEW_POSITION
        message.dataBean = synScrollViewPosition
        //需要单个发
        message.isMessageCreateBYSimple = true
        startServiceHelper.sendMsgTeacherToAll(message)
    }

    /**
     * 发一个页面所有信息
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要老师群全发，false：就不需要了）
     * @param channelPageInfoBean PageInfoBean  每个文档页的信息
     * @param stuId SingleChannelBean.stuIds 注意需要单个发的时候需要同时传递此值
     */
    fun sendOnePageInfo(
        userRole: Int,
        lock: Boolean,
        channelPageInfoBean: ChannelPageInfoBean,
        stuId: String
    ) {
        // stuId is non-null here but may be empty: "" falls back to role/lock routing, while any
        // non-empty value goes to those students through sendSocketMsgTeacherToMoreStudent,
        // whatever userRole and lock are.
        LLog.d(TAG, "sendOnePageInfo: 发一个页面所有信息 stuIds=$stuId")
        val message = SocketMessage()
        message.messageType = ISocketCode.CODE_TEA_SEND_ONE_PAGE_ALL_INFO
        message.dataBean = channelPageInfoBean
        //需要单个发
        message.isMessageCreateBYSimple = true
        sendMsg(userRole, lock, message, stuId)
    }

    /**
     * 同步发送scale等信息
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要老师群全发，false：就不需要了）
     * @param scaleBean SynScaleInfoBean
     * @param stuId SingleChannelBean.stuIds 注意需要单个发的时候需要同时传递此值
     */
    fun sendScaleInfo(
        userRole: Int,
        lock: Boolean,
        scaleBean: SynScaleInfoBean,
        stuId: String?
    ) {
        // stuId is nullable here; TextUtils.isEmpty treats null like "", so a null stuId takes the
        // same role/lock path as an empty one.
        LLog.d(TAG, "sendScaleInfo: 群发一个页面缩放信息 scaleBean=$scaleBean")
        val message = SocketMessage()
        message.messageType = ISocketCode.CODE_TEA_SEND_IMAGE_PAGE_SCALE_INFO
        message.dataBean = scaleBean
        //需要单个发
        message.isMessageCreateBYSimple = true
        sendMsg(userRole, lock, message, stuId)
    }

    /**
     * 教师/学生发送细节：
     *
     * 单个渠道下多笔书写   单个滚动事件  单个草稿纸的显示和隐藏
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要老师群全发，false：就不需要了）
     * @param synScratchPaperVisible SynScratchPaperVisible
     */
    fun sendScratchPaperVisible(
            userRole: Int,
            lock: Boolean,
            synScratchPaperVisible: SynScratchPaperVisible?
    ) {
        // With no stuId, userRole 2 reaches synTeaId whether lock is true or false, and a role
        // other than 1 or 2 sends nothing.
        LLog.d(TAG, "sendScratchPaperVisible: 群发单个草稿纸的显示和隐藏")
        val message = SocketMessage()
        message.messageType = ISocketCode.CODE_TEA_OPEN_OR_CLOSE_SCRATCH_PAPER
        message.dataBean = synScratchPaperVisible
        //需要单个发
        message.isMessageCreateBYSimple = true
        sendMsg(userRole, lock, message)
    }

    /**
     * 单个同步书写发送图形
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要教师群全发，false：就不需要了）
     * @param gs Gs
     */
    fun sendGeometryStokes(userRole: Int, lock: Boolean, gs: Gs?) {
        HLog.d(TAG, "sendGeometryStokes: 群发图形")
        // No stuId is passed, so the shape is never sent to specific students and follows role and
        // lock routing only.
        val message = SocketMessage()
        message.dataBean = gs
        message.messageType = ISocketCode.CODE_TEA_SEND_GEOMETRY_STOKES_GS
        //需要单独发送
        message.isMessageCreateBYSimple = true
        sendMsg(userRole, lock, message)
    }

    /**
     * 单个同步书写发送区域的截屏
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要教师群全发，false：就不需要了）
     * @param areaStrokes AreaStrokes
     */
    fun sendAreaStokes(userRole: Int, lock: Boolean, areaStrokes: AreaStrokes?) {
        HLog.d(TAG, "sendGeometryStokes: 群发图形")
        // Routes the area capture the same way as sendGeometryStokes: role and lock pick the
        // target, and userRole 2 ends at synTeaId.
        val message = SocketMessage()
        message.dataBean = areaStrokes
        message.messageType = ISocketCode.CODE_TEA_SEND_AREA_STOKES
        //需要单独发送
        message.isMessageCreateBYSimple = true
        sendMsg(userRole, lock, message)
    }

    /**
     * 同步学生打开/关闭某个样式的资料
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要教师群全发，false：就不需要了）
     * @param synAttachMaterialBean SynAttachMaterialBean
     * @param stuId SingleChannelBean.stuIds 注意需要单个发的时候需要同时传递此值
     */
    fun sendOpenOrCloseState(userRole: Int, lock: Boolean, synAttachMaterialBean: SynAttachMaterialBean?, stuId: String) {
        LLog.d(TAG, "sendOpenOrCloseState: 群发打开or关闭了材料")
        // Uses setMessageCreateByWwz like sendRealTimeAction but also forwards stuId, so a
        // non-empty id sends the material state to those students regardless of role or lock.
        val message = SocketMessage()
        message.dataBean = synAttachMaterialBean
        message.messageType = ISocketCode.CODE_SYN_ATTACH_MATERIAL_STATE
        message.setMessageCreateByWwz()
        sendMsg(userRole, lock, message, stuId)
    }

    /**
     * 单个同步书写同步所有的画笔笔画清除了
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要教师群全发，false：就不需要了）
     * @param clear String
     */
    fun sendAllClear(userRole: Int, lock: Boolean, clear: String?) {
        val message = SocketMessage()
        // The clear marker travels through setData rather than dataBean; clear is nullable and is
        // handed to setData unchanged.
        message.setData(clear)
        message.messageType = ISocketCode.SIMPLE_TOPIC_CLEAR
        message.isMessageCreateBYSimple = true
        sendMsg(userRole, lock, message)
    }

    /**
     * 同步老师撤销最后的笔迹
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要教师群全发，false：就不需要了）
     * @param rsb RevokeStrokesBean
     */
    fun sendRevokeStrokes(userRole: Int, lock: Boolean, rsb: RevokeStrokesBean) {
        // rsb is non-null, unlike most payloads here; routing follows role and lock, with no
        // per-student target.
        val message = SocketMessage()
        message.dataBean = rsb
        message.messageType = ISocketCode.CODE_TEA_SEND_REVOKE_STROKES
        message.isMessageCreateBYSimple = true
        sendMsg(userRole, lock, message)
    }

    /**
     * 学生问老师要最新数据
     *
     * @param stuAskNewestDataBean StuAskNewestDataBean
     */
    fun studentAskNewestData(stuAskNewestDataBean: StuAskNewestDataBean?) {
        HLog.d(TAG, "studentAskNewestData: 学生问老师要数据")
        // Bypasses sendMsg and sends from the student to synTeaId; this is the only method here
        // that sets isMessageCreateBYSimple to false explicitly.
        val startServiceHelper = StartServiceHelper.getInstance()
        val message = SocketMessage()
        message.dataBean = stuAskNewestDataBean
        message.messageType = ISocketCode.CODE_STU_ASK_NEWEST_DATA
        message.isMessageCreateBYSimple = false
        startServiceHelper.sendSocketMsgStudentToTeacher(
            message,
            StudentClassRoomConfig.getInstance().synTeaId
        )
    }

    /**
     * 老师给学生发当前同步学生的得分
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要老师群全发，false：就不需要了）
     * @param studentScoreChannelBean StudentScoreChannelBean
     * @param stuId SingleChannelBean.stuIds 注意需要单个发的时候需要同时传递此值
     */
    fun teacherSendOneStudentFinalScore(
            userRole: Int,
            lock: Boolean,
            studentScoreChannelBean: StudentScoreChannelBean?,
            stuId: String
    ) {
        HLog.d(TAG, "teacherSendOneStudentFinalScore: 老师给学生发当前同步学生的得分")
        // A non-empty stuId sends the score to those students; an empty one falls back to
        // role/lock routing, so userRole 1 with lock false would deliver it to bigScreenUserId.
        val message = SocketMessage()
        message.dataBean = studentScoreChannelBean
        message.messageType = ISocketCode.CODE_TEA_SEND_ONE_STUDENT_SCORE
        message.isMessageCreateBYSimple = true
        sendMsg(userRole, lock, message, stuId)
    }

    /**
     * 老师或者单科教师发送工具配置变化讲解信息
     *
     * @param handWritingToolMoreConfig HandWritingToolMoreConfig
     */
    fun sendToolConfigChangeExplain(handWritingToolMoreConfig: HandWritingToolMoreConfig?) {
        val message = SocketMessage()
        message.dataBean = handWritingToolMoreConfig
        message.messageType = ISocketCode.CODE_TEA_SEND_HANDWRITING_TOOL_MORE_CONFIG_CHANGE_EXPLAIN
        message.isMessageCreateBYSimple = true
        // When isSimpleApp is true, the explanation goes to synTeaId; otherwise it goes to every
        // client with no lock check, unlike sendToolConfigChange.
        if (RoleJudgmentHelper.getInstance().isSimpleApp) {
            //单科需要将此消息传递给对应的老师、单科学生端
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(
                message,
                StudentClassRoomConfig.getInstance().synTeaId
            )
        } else {
            //老师大屏全发
            StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
        }
    }

    /**
     * 单科教师发送同步工具属性
     *
     * @param handWritingToolMoreConfig HandWritingToolMoreConfig
     */
    fun sendToolConfigChange(handWritingToolMoreConfig: HandWritingToolMoreConfig?) {
        val message = SocketMessage()
        message.dataBean = handWritingToolMoreConfig
        message.messageType = ISocketCode.CODE_TEA_SEND_HANDWRITING_TOOL_MORE_CONFIG_CHANGE
        message.isMessageCreateBYSimple = true
        // Same routing split as sendToolConfigChangeExplain, except that the non-simple branch
        // also depends on SynHeadBar.isLock.
        if (RoleJudgmentHelper.getInstance().isSimpleApp) {
            //单科需要将此消息传递给对应的老师、单科学生端
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(
                message,
                StudentClassRoomConfig.getInstance().synTeaId
            )
        } else {
            //老师所有端全发
            if (!SynHeadBar.isLock) {
                // Outside isSimpleApp, the change is dropped entirely while SynHeadBar.isLock is
                // false; only a locked head bar lets it reach sendMsgTeacherToAll.
                return
            }
            StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
        }
    }

    /**
     * 群发消息的封装
     *
     * @param userRole UserRole 群发传入的类型（必须1:教师至全部 或者2:学生至老师）
     * @param lock Boolean 当前是否是Lock的状态（true：需要老师群全发，false：就不需要了）
     * @param socketMessage SocketMessage
     * @param stuId String 当需要单个发送的时候需要同时传递按此值
     */
    private fun sendMsg(userRole: Int, lock: Boolean, socketMessage: SocketMessage, stuId: String? = "") {
        // stuId is checked first, so a non-empty id overrides userRole and lock completely; the
        // default "" and a null value both fall through to role routing.
        if (TextUtils.isEmpty(stuId)) {
            // lock only changes where userRole 1 goes: true broadcasts via sendMsgTeacherToAll and
            // false sends to bigScreenUserId. userRole 2 goes to synTeaId in both branches, and
            // any other value sends nothing.
            if (lock) {
                when (userRole) {
                    //老师至所有人
                    1 -> StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage)
                    //学生发给老师大屏
                    2 -> StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(
                        socketMessage,
                        StudentClassRoomConfig.getInstance().synTeaId
                    )
                    //除此之外就不仑不类
                    else -> {}
                }
            } else {
                when (userRole) {
                    //老师至学生App
                    1 -> {
                        // The target id is read from ClassRoomConfig on every call, so a changed
                        // bigScreenUserId takes effect on the next send.
                        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(
                            socketMessage,
                            ClassRoomConfig.getInstance().bigScreenUserId
                        )
                    }
                    //学生发给老师大屏
                    2 -> StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(
                        socketMessage,
                        StudentClassRoomConfig.getInstance().synTeaId
                    )
                    //除此之外就不仑不类
                    else -> {}
                }
            }
        } else {
            //需要指发的这里老师、学生要发的目的地是一样的
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, stuId)
        }
    }

    /**
     * 主要用于单科，直接学生App发消息给老师改变学生id，为下此发消息给学生做准备(这里也许用不到)
     *
     * @param isNextStudent Boolean true：下一个，false：上一个
     */
    fun sendSimpleToTeacherChangeStudentAnswer(isNextStudent: Boolean) {
        // Sends the bare Boolean as the payload straight to synTeaId, bypassing sendMsg's role and
        // lock checks.
        HLog.d(TAG, "sendSimpleToTeacherChangeStudentAnswer: 老师大屏切换了学生 isNextStudent=$isNextStudent")
        val startServiceHelper = StartServiceHelper.getInstance()
        val message = SocketMessage()
        message.dataBean = isNextStudent
        message.messageType = ISocketCode.CODE_SEND_SIMPLE_TO_TEACHER_CHANGE_STUDENT_ANSWER
        message.isMessageCreateBYSimple = true
        startServiceHelper.sendSocketMsgStudentToTeacher(
            message,
            StudentClassRoomConfig.getInstance().synTeaId
        )
    }

    /**
     * 给jst 发送找不到学生答案提示
     *
     * @param msg String
     */
    fun sendCanNotFoundStudentAnswerMsg(msg: String?) {
        val startServiceHelper = StartServiceHelper.getInstance()
        val message = SocketMessage()
        // The text goes in dataString rather than dataBean and is sent to bigScreenUserId through
        // the teacher-to-student call; a nullable msg is assigned without any check.
        message.dataString = msg
        message.messageType = ISocketCode.CODE_TEA_SEND_CAN_NOT_FOUND_STUDENT_ANSWER_MSG
        message.isMessageCreateBYSimple = true
        startServiceHelper.sendSocketMsgTeacherToStudent(
            message,
            ClassRoomConfig.getInstance().bigScreenUserId
        )
    }
}
