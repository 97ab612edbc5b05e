/*
 * Delivers teacher red/green light status messages to one registered listener and sends a student
 * message to the teacher. init stores the caller's RedGreenLightListener and subscribes
 * messageListener to ContextMessage; clear undoes both. So init must run before any status can
 * reach the caller. Matching messages carry JSON text that is parsed into a
 * RedGreenLightStatusBean and passed to onStatusChanged, except in simple-app mode. One shared
 * instance is built on first use through a private holder object.
 */
package com.xh.red_green_light.stu.manager

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.ws.socketrelation.bean.SocketMessage

class StuRedGreenLightIMMHelper {

    /**
     * Holds only one listener, so a second init replaces the first; after clear the ?. call below
     * drops incoming statuses.
     */
    var redGreenLightListener: RedGreenLightListener? = null

    fun init(redGreenLightListener: RedGreenLightListener) {
        this.redGreenLightListener = redGreenLightListener;
        ContextMessage.addMessageListener(messageListener)
    }

    fun clear() {
        ContextMessage.removeMessageListener(messageListener)
        redGreenLightListener = null
    }

    /**
     * Reacts only to the teacher status action and expects obj to be the JSON string of the bean.
     */
    var messageListener: ContextMessage.IMessageListener =
        object : ContextMessage.IMessageListener {
            override fun onMessage(action: String?, obj: Any?) {
                if ("action_tea_red_green_light_status" == action) {//老师通信
                    val resultStr = obj as String
                    HLog.d("StuRedGreenLightIMMHelper", resultStr)
                    // The payload is logged before this check, so in simple-app mode it is still
                    // logged but never parsed or delivered.
                    if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                        return
                    }
                    val redGreenLightStatusBean: RedGreenLightStatusBean =
                        GsonUtil.fromJson<RedGreenLightStatusBean>(
                            RedGreenLightStatusBean::class.java,
                            resultStr
                        )
                    redGreenLightListener?.onStatusChanged(redGreenLightStatusBean)
                }
            }
        }

    fun sendLightStatusMsgToTea() {
        val socketMessage = SocketMessage()
        socketMessage.setMessageType(629)
        socketMessage.setMessageCreateByWwz()
        // The payload is only the student id as text, and the teacher id from the same config
        // picks the recipient.
        socketMessage.data = StudentClassRoomConfig.getInstance().getStudentId().toString()
        StartServiceHelper.getInstance()
            .sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId())
    }

    companion object {
        val instance: StuRedGreenLightIMMHelper = StuRedGreenLightIMMHelperHolder.holder
    }

    private object StuRedGreenLightIMMHelperHolder {
        val holder = StuRedGreenLightIMMHelper()
    }

    interface RedGreenLightListener {
        fun onStatusChanged(redGreenLightStatusBean: RedGreenLightStatusBean)
        fun lightSwitch(isOn: Boolean)
    }
}
