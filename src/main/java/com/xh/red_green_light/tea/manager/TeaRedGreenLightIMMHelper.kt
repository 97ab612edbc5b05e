/*
 * Carries the teacher side's red/green light messaging. Outgoing socket messages are built here
 * and sent through StartServiceHelper. Incoming ContextMessage actions are decoded and passed
 * either to TeaRedGreenLightManager or to the one registered RedGreenLightListener. Callers use
 * the shared instance, and init must run first so that the listener is stored and messageListener
 * is subscribed. Sync-recovery actions resend light state to the listed users, and also push light
 * data when the big-screen user id is among them. Several branches act only for the simple app or
 * the assistant role.
 */
package com.xh.red_green_light.tea.manager

import android.text.TextUtils

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.desktophelper.KeepSyncManager
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.communits.OnSyncStatusHelper
import com.xh.red_green_light.common.bean.AnswerSdkRedGreenStatusBean
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.red_green_light.common.bean.SelectedStudentListBean
import com.xh.red_green_light.common.bean.StuRedGreenLightStatusBean
import com.xh.ws.socketrelation.bean.SocketMessage

import java.util.ArrayList

/**
 * 老师端课中状态助理
 */
class TeaRedGreenLightIMMHelper {

    companion object {
        val TAG = "TeaRedGreenLightIMMHelper"

        /**
         * The value is read once from the holder object when the companion is initialised, so
         * every caller of instance shares that one helper.
         */
        val instance: TeaRedGreenLightIMMHelper = TeaRedGreenLightIMMHelperHolder.holder
    }

    private object TeaRedGreenLightIMMHelperHolder {
        val holder = TeaRedGreenLightIMMHelper()
    }

    /**
     * Every call to the listener in this class goes through ?., so callbacks are dropped silently
     * until init stores an implementation.
     */
    var redGreenLightListener:RedGreenLightListener? = null

    fun init(redGreenLightListener:RedGreenLightListener) {
        this.redGreenLightListener = redGreenLightListener
        ContextMessage.addMessageListener(messageListener)
    }

    /**
     * A student's status is wrapped in a CODE_STU_RED_GREEN_LIGHT_STATUS message and sent to
     * ClassRoomConfig's big-screen user id, not to the student.
     */
    fun sendOnLineNotification(bean: StuRedGreenLightStatusBean) {
        StartServiceHelper.getInstance().let {
            val socketMessage = SocketMessage()
            socketMessage.dataBean = bean
            socketMessage.messageType = ISocketCode.CODE_STU_RED_GREEN_LIGHT_STATUS
            socketMessage.setMessageCreateByWwz()
            it.sendSocketMsgTeacherToStudent(socketMessage,ClassRoomConfig.getInstance().bigScreenUserId)
        }
    }

    /**
     * Unlike sendOnLineNotification, this method and the single-student variant below set no
     * messageType, only the data bean. The recipient here is every student, and below it is one
     * stuId.
     */
    fun sendLightStatusMsgToAll(lightStatusBean: RedGreenLightStatusBean?) {
        StartServiceHelper.getInstance().let {
            val socketMessage = SocketMessage()
            socketMessage.dataBean = lightStatusBean
            socketMessage.setMessageCreateByWwz()
            it.sendMsgTeacherToAll(socketMessage)
        }
    }

    fun sendLightStatusMsgToSingle(lightStatusBean: RedGreenLightStatusBean?,stuId:Int) {
        StartServiceHelper.getInstance().let {
            val socketMessage = SocketMessage()
            socketMessage.dataBean = lightStatusBean
            socketMessage.setMessageCreateByWwz()
            it.sendSocketMsgTeacherToStudent(socketMessage,stuId)
        }
    }

    /**
     * This message goes in the student-to-teacher direction, addressed to ClassRoomConfig's own
     * userId.
     */
    fun simpleToTeaTimeClick() {
        StartServiceHelper.getInstance().let {
            val socketMessage = SocketMessage()
            socketMessage.messageType = ISocketCode.CODE_SIMPLE_RED_GREEN_LIGHT_TIME
            socketMessage.setMessageCreateByWwz()
            it.sendSocketMsgStudentToTeacher(socketMessage,ClassRoomConfig.getInstance().userId)
        }
    }

    /**
     * Actions are matched in this order: the sync-task action, the connection status action,
     * recovery actions recognised by KeepSyncManager, and then the remaining named actions.
     * Anything unmatched is ignored.
     */
    var messageListener: ContextMessage.IMessageListener = object : ContextMessage.IMessageListener {
        override fun onMessage(action: String?, obj: Any?) {
        when (action) {
            "action_socket_stu_get_sync_task_action"-> {
                // The sync-task action is handled only when OnSyncStatusHelper reports not-sync, a
                // class is in progress, and the payload's classroom id matches the current
                // classroom. Otherwise it is dropped without a log.
                if (OnSyncStatusHelper.getInstance().isNotSync()) {
                    if (UpClassStateHelper.isUpClass()) {
                        HLog.d(TAG,"学生上线 测试")
                        // Any other payload type makes this cast throw.
                        val bean: ClassRoomTaskSyncRecovery = obj as ClassRoomTaskSyncRecovery
                        if (ClassRoomConfig.getInstance().classRoomId == bean.classRoomId) {
                            val ids = bean.userIds
                            if (!TextUtils.isEmpty(ids)) {
                                // This path passes true, while the KeepSyncManager recovery path
                                // below passes false for the same call.
                                TeaRedGreenLightManager.instance.sendReaGreenLightToStu(ids,true)
                                // This is a substring test on the ids string, ignoring case,
                                // against the big-screen user id as text.
                                if(ids.contains(ClassRoomConfig.getInstance().getBigScreenUserId().toString(), true)){
                                    HLog.d(TAG,"包含助教老师")
                                    TeaRedGreenLightManager.instance.sendLightDataMsgToSimple()
                                }
                            }
                        }
                    }
                }
            }
            "teacher_connbax_status" -> {
                obj as Boolean
            }
            else -> {
                // Recovery actions are checked before the named actions, so a name KeepSyncManager
                // accepts never reaches the inner when.
                if( KeepSyncManager.isRecoverAction(action)){
                    HLog.d(TAG, " action=$action  ")
                    // The cast to Any throws when obj is null.
                    val ids = KeepSyncManager.getRecoverActionUserIds(obj as Any)
                    if (!TextUtils.isEmpty(ids)) {
                        HLog.d("xhhyj", "恢复：$action")
                        TeaRedGreenLightManager.instance.sendReaGreenLightToStu(ids,false)
                        if(ids.contains(ClassRoomConfig.getInstance().getBigScreenUserId().toString(), true)){
                            HLog.d(TAG,"包含助教老师")
                            TeaRedGreenLightManager.instance.sendLightDataMsgToSimple()
                        }
                    }
                }else {
                    when (action) {
                        "ACTION_TEA_RED_GREEN_LIGHT" -> {
                            // The payload must be a non-null Boolean, or the cast throws.
                            val isOpen = (obj as Boolean)
                            //全局开/关控制
                            redGreenLightListener?.lightSwitch(isOpen)
                        }
                        "SHOW_OR_HIDE_SYN_HEAD_BAR" -> {
                            val isOpen = (obj as Boolean)
                            HLog.d(TAG, "右侧工具isOpen： $isOpen")
                            // The flag is inverted before it reaches the listener, so isOpen true
                            // becomes lightVisible(false).
                            redGreenLightListener?.lightVisible(!isOpen)
                        }
                        "action_stu_red_green_light_status" -> {
                            // The payload must be a JSON string of StuRedGreenLightStatusBean.
                            val statusBean = GsonUtil.fromJson(
                                StuRedGreenLightStatusBean::class.java,
                                obj as String
                            )
                            // When parsing fails, a toast is shown and the return skips both the
                            // listener update and the relay.
                            if (statusBean == null) {
                                ToastUtils.showShort("数据错误")
                                return
                            }
                            //学生改变状态改变消息
                            redGreenLightListener?.stuLightStatus(
                                statusBean.stuId.toLong(),
                                statusBean.status
                            )

                            // Outside the simple app, the student's status is also relayed to the
                            // big-screen user. The simple app only updates its own listener.
                            if (!RoleJudgmentHelper.getInstance().isSimpleApp) {
                                sendOnLineNotification(statusBean)
                            }
                        }
                        "action_stu_red_green_light_time" -> {
                            // The reply goes only to the requesting student, whose id is taken
                            // from obj's string form, so toInt throws NumberFormatException unless
                            // obj prints as an Int. The first flag is fixed false, and the second
                            // is the inverse of the manager's current visibility.
                            sendLightStatusMsgToSingle(
                                RedGreenLightStatusBean(
                                    false,
                                    !TeaRedGreenLightManager.instance.getRedGreenVisible(),
                                    TeaRedGreenLightManager.instance.getRedGreenTime()
                                ),obj.toString().toInt()
                            )
                        }
                        "USER_TRAFFIC_LIGHTS_STATE_CHANGE" -> {
                            //状态改变消息
                            HLog.d(TAG, "收到答题器红绿灯消息: $obj")
                            // The payload is parsed as AnswerSdkRedGreenStatusBean, and a failed
                            // parse shows a toast and returns.
                            val statusBean = GsonUtil.fromJson(
                                AnswerSdkRedGreenStatusBean::class.java,
                                obj as String
                            )
                            if (statusBean == null) {
                                ToastUtils.showShort("答题器红绿灯数据解析错误")
                                return
                            }
                            // The status is re-encoded as a StuRedGreenLightStatusBean JSON string
                            // and fed back through onMessage. It then takes the same route as a
                            // student status message: listener update, plus relay outside the
                            // simple app.
                            onMessage(
                                "action_stu_red_green_light_status", GsonUtil.toJsonStr(
                                    StuRedGreenLightStatusBean(statusBean.userId,statusBean.status))
                            )
                        }
                        "action_tea_red_green_light_status" -> {
                            HLog.d("xhhyj", "红绿灯 action = $action")
                            // Only the simple app or an assistant applies teacher light status,
                            // and all other roles ignore this action.
                            if (RoleJudgmentHelper.getInstance()
                                    .isSimpleApp || RoleJudgmentHelper.getInstance().isAssistant()
                            ) {
                                val lightStatus: RedGreenLightStatusBean = GsonUtil.fromJson(
                                    RedGreenLightStatusBean::class.java,
                                    obj as String?
                                )
                                redGreenLightListener?.onStatusChanged(lightStatus)
                            }
                        }
                        "action_simple_red_green_light_time" -> {
                            redGreenLightListener?.simpleTimeClick()
                        }
                        "action_red_green_light_data" -> {
                            HLog.d(TAG, "红绿灯 action = $action")
                            // Only the simple app takes the selected-student list. A failed parse
                            // is ignored without a toast, unlike in the status branches.
                            if (RoleJudgmentHelper.getInstance().isSimpleApp) {
                                val bean = GsonUtil.fromJson(
                                    SelectedStudentListBean::class.java,
                                    obj as String
                                )
                                if (bean != null) {
                                    redGreenLightListener?.setData(bean.data)
                                }
                            }
                        }
                        "classroom_stu_relation_finish" ->{//课堂班级关系处理完毕
                            HLog.d("xhhyj","课堂班级关系处理完毕id:$obj" + ",dtId:"+ ClassRoomConfig.getInstance().beginClassRoomDeskTopId)
                            // obj is compared by equality with the desk-top id recorded at class
                            // start, so restoring runs only for the matching event.
                            if(obj == ClassRoomConfig.getInstance().beginClassRoomDeskTopId){
                                redGreenLightListener?.recoverRedGreenLightStatus()
                            }
                        }
                        "action_tea_studying_list_show"->{
                            redGreenLightListener?.studyingListShow()
                        }
                    }
                }
            }
        }
        }
    }

    /**
     * This only unsubscribes messageListener; the listener reference stays set, so init must be
     * called again to resume receiving actions.
     */
    fun clear() {
        ContextMessage.removeMessageListener(messageListener)
    }

    /**
     * lightData is the only member that returns a value, and this class never calls it.
     */
    interface RedGreenLightListener{
        fun stuLightStatus(stuId: Long, status: Int)
        /* 红绿灯显示/隐藏 */
        fun lightVisible(isVisible: Boolean)
        /* 教师端设置全局开关 */
        fun lightSwitch(isOn: Boolean)
        /* 设置数据 */
        fun setData(dataList: ArrayList<RedGreenLightDetailBean>?)
        /* 获取数据 */
        fun lightData():ArrayList<RedGreenLightDetailBean>?
        /* 状态更新 */
        fun onStatusChanged(redGreenLightStatusBean: RedGreenLightStatusBean)
        //简版老师回复点击时间
        fun simpleTimeClick()
        //恢复红绿灯数据
        fun recoverRedGreenLightStatus()
        //学生上课中列表显示
        fun studyingListShow()
    }
}
