/*
 * Defines integer codes and action strings for AI question-and-answer socket messages, plus the
 * payload classes some of them carry. Most message types pair a code in the 10210xx range with a
 * lowercase action string. Each payload reads its classroomId default from a config singleton when
 * an instance is built.
 */
package com.xh.comm.bean.channel

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.common.clientrole.RoleJudgmentHelper

object IAiQASocketCode {
    /**
     *  老师清空问答列表
     */
    const val CODE_TEA_CLEAR_ASK_LIST = 1021001
    const val ACTION_TEA_CLEAR_ASK_LIST = "action_tea_clear_ask_list"

    /**
     * When classroomId is not passed, it comes from the teacher-side classroom config.
     */
    data class ClearAskMsgBean(
        val taskId: String?,
        val classroomId: String? = ClassRoomConfig.getInstance().classRoomId
    )

    /**
     * 老师设置学生提问是否可见
     */
    data class SetEnableVisibleMsgBean(
        val taskId: String?,
        val enabledVisible: Boolean,
        val classroomId: String? = ClassRoomConfig.getInstance().classRoomId
    )

    const val CODE_TEA_SET_ENABLE_VISIBLE = 1021002
    const val ACTION_TEA_SET_ENABLE_VISIBLE = "action_tea_set_enable_visible"

    /**
     * 发布新问答
     */
    data class NewlyAddAskMsgBean(
        val taskId: String?,
        val askId: Long?,
        val classroomId: String? = if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            /**
             * Chooses the config by client role at construction: the teacher config here, the
             * student config otherwise.
             */
            ClassRoomConfig.getInstance().classRoomId
        } else {
            // 非老师，则是学生端
            StudentClassRoomConfig.getInstance().classRoomId
        }
    )

    const val CODE_NEWLY_ADD_ASK_MSG = 1021003
    const val ACTION_NEWLY_ADD_ASK_MSG = "action_newly_add_ask_msg"


    /**
     * 启用 AI
     */
    const val CODE_ENABLE_AI_MSG = 1021006
    const val ACTION_ENABLE_AI_MSG = "action_enable_ai_msg"

    /**
     * 启用拍照
     */
    const val CODE_ENABLE_TAKE_PHOTO_MSG = 1021004
    const val ACTION_ENABLE_TAKE_PHOTO_MSG = "action_enable_take_photo_msg"

    /**
     * 启用语音
     */
    const val CODE_ENABLE_VOICE_MSG = 1021005
    const val ACTION_ENABLE_VOICE_MSG = "action_enable_voice_msg"

    /**
     * 启用发送提问
     */
    const val CODE_ENABLE_SEND_ASK = 1021007
    const val ACTION_ENABLE_SEND_ASK = "action_enable_send_ask"

    /**
     * 答案高度改变
     */
    const val ANSWER_HEIGHT_CHANGE = "answer_height_change"

 /**
  * These copy-collect actions have no paired numeric code.
  */
 const val ACTION_COPY_COLLECT_MSG = "action_copy_collect_msg"


    const val ACTION_COPY_COLLECT_TITLE_MSG = "action_copy_collect_title_msg"
}
