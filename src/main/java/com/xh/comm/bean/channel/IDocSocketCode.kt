/*
 * Defines the numeric codes and action strings for document-homework socket messages between the
 * teacher and student sides, along with the payload beans each message carries. Each message kind
 * pairs a code in the 10200xx range with an action string. Teacher payloads extend
 * DocTeaSendMsgBean and student payloads extend DocStuSendMsgBean. Subclasses pass only workId up,
 * so the base defaults fill in classroom, desktop and, for students, the student id from the
 * matching config singleton.
 */
package com.xh.comm.bean.channel

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig

object IDocSocketCode {
    /**
     * 学生提交作业成功
     */
    const val CODE_STU_SUBMIT_SUCCESS = 1020000
    /**
     * Action string paired with CODE_STU_SUBMIT_SUCCESS; the code and the action name the same
     * message.
     */
    const val ACTION_STU_SUBMIT_SUCCESS = "action_stu_submit_success"

    /** 老师端要求学生修改作业    */
    const val CODE_TEA_ASK_STU_MODIFY = 1020001
    const val ACTION_TEA_ASK_STU_MODIFY = "action_tea_ask_stu_modify"

    /** 老师批改   && 学生端 收到批改回调   */
    const val CODE_TEA_CORRECT_STU_HOMEWORK = 1020002
    const val ACTION_TEA_CORRECT_STU_HOMEWORK = "action_tea_correct_stu_homework"

    /**
     * Kotlin evaluates these default expressions on every construction that omits them, so
     * classroomId and desktopId reflect ClassRoomConfig at that moment. workId has no default and
     * comes after defaulted parameters, so subclasses must pass it by name, as they do with workId
     * = workId.
     */
    open class DocTeaSendMsgBean(
        var classroomId: String? = ClassRoomConfig.getInstance().classRoomId,
        var desktopId: String? = ClassRoomConfig.getInstance().currentDefaultClassRoomDeskTopId,
        var workId: String?,
    )

    /**
     * Student-side counterpart of DocTeaSendMsgBean; its defaults, including stuId, are read from
     * StudentClassRoomConfig each time a bean is built without them.
     */
    open class DocStuSendMsgBean(
        var workId: String?,
        var classroomId: String? = StudentClassRoomConfig.getInstance().classRoomId,
        var desktopId: String? = StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId,
        var stuId: Int? = StudentClassRoomConfig.getInstance().studentId
    )

    /** 老师端询问学生当前作答情况   */
    const val CODE_TEA_ASK_STUDENT_UPLOAD_CURR_ANSWER_MSG = 1020003
    /**
     * Paired with code 1020003.
     */
    const val ACTION_TEA_ASK_STUDENT_UPLOAD_CURR_ANSWER_MSG = "action_doc_tea_ask_student_upload_curr_answer_msg"

    /** 学生端答题完毕,提交至服务器成功 * */
    class DocSubmitSuccessMsgBean(workId: String?) : DocStuSendMsgBean(workId = workId)

    /** 老师端要求学生修改作业    */
    class DocTeaAskModifyMsgBean(workId: String?) : DocTeaSendMsgBean(workId = workId)

    /** 老师批改,学生端接收到批改结果回调   */
    class DocTeaCorrectMsgBean (
        workId: String?,
        var isCommonCorrect: Boolean?,       // true 表示常规批改, false 表示要求重做
        var corrStrokesUrl: String?,
        var correctScore: Float?,
        var correctUserId: Long?,
        var isAppeal: Boolean = false       // 是否是申诉批改消息
    ) : DocTeaSendMsgBean(workId = workId)


    /** 学生端批改完毕,老师收到批改完成消息   */
    class DocNotifyCorrectBean(
        workId: String?,
        var correctStuName: String?,
        var corrStuId: Int?,
        var isStart: Boolean,
        var onlineFileUrl: String?,     // 在线文件url
        var score: Float?
    ) : DocStuSendMsgBean(workId = workId)

    /**     点亮加入优秀作业        */
    const val CODE_TEA_ADD_STU_HOMEWORK_TO_GOOD_SHOW_MSG = 1020005
    const val ACTION_TEA_ADD_STU_HOMEWORK_TO_GOOD_SHOW_MSG = "action_tea_add_stu_homework_to_good_show_msg"
    /**
     * isAdd distinguishes adding from removing the highlight; weightCount is 0 unless the caller
     * supplies it.
     */
    class DocTeaAddGoodShowMsgBean(workId: String?, var isAdd:Boolean, var weightCount:Int = 0) : DocTeaSendMsgBean(workId = workId)

    /**     老师端描画勾画数据发给学生端    */
    const val CODE_TEA_UPDATE_DOCUMENT_STROKES_MSG = 1020006
    const val ACTION_TEA_UPDATE_DOCUMENT_STROKES_MSG = "action_tea_update_document_strokes_msg"
    /**
     * The task id is stored in the inherited workId field, so receivers read it as workId.
     */
    class DocTeaUpdateDocumentStrokesMsgBean(taskId: String) : DocTeaSendMsgBean(workId = taskId)

    /**     老师端 处理答案 再发给对应文档关联的学生端    */
    const val CODE_TEA_UPDATE_DOCUMENT_ANSWER_MSG = 1020007
    const val ACTION_TEA_UPDATE_DOCUMENT_ANSWER_MSG = "action_tea_update_document_answer_msg"
    /**
     * The four extra flags are carried alongside the inherited classroom, desktop and work ids.
     */
    class DocTeaUpdateDocumentAnswerMsgBean(
        workId: String?,
        var isImageAnswer: Boolean,  // true 为图片答案,false为文字题答案
        var answerUrl: String?,     // 答案url
        var enabledShowAnswer: Boolean, // 是否允许查看答案
        var isHasMicroAnswerList: Boolean   // 是否有微课答案列表
    ) : DocTeaSendMsgBean(workId = workId)

    /**     老师端 邀请优秀作业学生批改  或者 取消学生批改    */
    const val CODE_TEA_INVITE_STU_CORRECT_DOC_HOMEWORK_MSG = 1020008
    const val ACTION_TEA_INVITE_STU_CORRECT_DOC_HOMEWORK_MSG = "action_tea_invite_stu_correct_doc_homework_msg"
    /**
     * taskId is kept as its own field next to the inherited workId, so both ids travel in one
     * message.
     */
    class DocTeaInviteCorrectMsgBean(var taskId: String?, workId: String?, var isInvite: Boolean, var isRemind: Boolean) : DocTeaSendMsgBean(workId = workId)


    /**     老师端 要求学生重做    */
    const val CODE_TEA_DELETE_AND_RETAKE_MSG = 1020010
    const val ACTION_TEA_DELETE_AND_RETAKE_MSG = "action_tea_delete_and_retake_msg"

    /**     学生回复提醒批改通道消息 老师端 接受改消息后 用于展示是否是 需要复评   */
    const val CODE_STU_NOTIFY_TEA_IN_CORRECT_DOC_MSG = 1020009
    const val ACTION_STU_NOTIFY_TEA_IN_CORRECT_DOC_MSG = "action_stu_notify_tea_in_correct_doc_msg"

    /**     老师端广播邀请其他老师 加入到学生端重做本次作业 的消息   */
    const val ACTION_TEA_INVITE_STU_CORRECT_DOC_HOMEWORK_MSG2 = "action_tea_invite_stu_correct_doc_homework_msg2"

    /**     老师端广播邀请其他老师 从学生端退出    */
    const val ACTION_TEA_INVITE_STU_CORRECT_DOC_HOMEWORK_MSG3 = "action_tea_invite_stu_correct_doc_homework_msg3"

    /**     学生端批改完成,通知老师端 上传逻有图片    */
    const val ACTION_STU_SEND_UPLOAD_SUCCESS_MSG = "action_doc_tea_correct_stu_homework"
    /**
     * This code fills the gap between 1020003 and 1020005 in the sequence above.
     */
    const val CODE_STU_SEND_UPLOAD_SUCCESS_MSG = 1020004

}
