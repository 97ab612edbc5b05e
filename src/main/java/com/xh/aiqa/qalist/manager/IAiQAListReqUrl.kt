/*
 * Gathers the server paths and the request and response shapes of the AI Q&A list feature under
 * one object. Every path is a compile-time concatenation onto the shared v1 prefix, and the paths
 * holding %d or %s must be filled with a format call before use. Request beans fill the acting
 * user's id from the teacher or student singleton through default arguments, so those singletons
 * are read each time a bean is constructed without that argument. Response beans also act as rows
 * of an expandable multi-type list: each one returns a fixed item type and level, which the
 * adapter uses to choose a layout and to nest level-1 rows under level-0 rows.
 */
package com.xh.aiqa.qalist.manager

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.common.clientrole.RoleJudgmentHelper

/**
 * Paths with placeholders take the values in the order they appear. For example, the clear path
 * takes the Int userId for %d and then the String taskId for %s.
 */
object IAiQAListReqUrl {

    /**
     * Changing this prefix moves every endpoint below. For example, the ask list path is currently
     * /assist/api/v1/chat/ask/list.
     */
    const val DOC_VERSION_CODE_V1 = "/assist/api/v1"

    //aiqa提问列表数据
    const val GET_CHAT_TOTAL_ASK_LIST_URL = DOC_VERSION_CODE_V1 + "/chat/task/overview"

    //aiqa编辑对话
    const val POST_CHAT_EDIT_CHAT_URL = DOC_VERSION_CODE_V1 + "/chat/chatId/%d"

    //aiqa编辑问题
    const val POST_CHAT_EDIT_ASK_URL = DOC_VERSION_CODE_V1 + "/chat/ask/edit"

    //获取aiqa问题列表
    const val GET_CHAT_ASK_LIST_URL = DOC_VERSION_CODE_V1 + "/chat/ask/list"

    //aiqa清空问题列表
    const val POST_CHAT_CLEAR_ASK_LIST_URL = DOC_VERSION_CODE_V1 + "/chat/ask/userId/%d/taskId/%s/empty"

    //aiqa批量删除问题
    const val POST_CHAT_BATCH_REMOVE_ASK_URL = DOC_VERSION_CODE_V1 + "/chat/ask/batch_remove"

    //aiqa批量删除对话
    const val POST_CHAT_BATCH_REMOVE_CHAT_URL = DOC_VERSION_CODE_V1 + "/chat/remove"

    //aiqa移除我的问题列表
    const val POST_CHAT_REMOVE_MY_ASK_URL = DOC_VERSION_CODE_V1 + "/chat/remove/userId/%d"

    //aiqa提交问题
    const val POST_CHAT_ASK_REQ_URL = DOC_VERSION_CODE_V1 + "/chat/ask"

    //aiqa点赞一个问题
    const val POST_CHAT_LIKE_ASK_URL = DOC_VERSION_CODE_V1 + "/chat/like_ask"

    //aiqa取消点赞一个问题
    const val POST_CHAT_CANCEL_LIKE_ASK_URL = DOC_VERSION_CODE_V1 + "/chat/like_ask/cancel"

    //aiqa编辑配置项
    const val GET_CHAT_EDIT_CONFIG_URL = DOC_VERSION_CODE_V1 + "/chat/config"

    //AI问答提问接口参数
    data class AiQAAskReqBean(
            val taskId : String?,
            val title: String? = null,
            val userId : Int = if(RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().userId else StudentClassRoomConfig.getInstance().studentId,
            var classroomId : String? = null,
            var photoUrl: String? = null,
            var role : String? = if(RoleJudgmentHelper.getInstance().isTeacherClient) "teacher" else "student"
    )

    /**
     * The id is nullable, so a caller reading it must handle a reply that carries no askId.
     */
    data class AiQAAskResBean(
            val askId: Long?
    )

    //AI问答批量删除问题请求类
    data class AiQABatchRemoveAskReqBean(
            val askIds : String,
            val taskId : String?,
            val optUserId : Int = ClassRoomConfig.getInstance().userId
    )

    //AI问答批量删除对话请求类
    data class AiQABatchRemoveChatReqBean(
            val chatIds : String,
            val optUserId : Int = ClassRoomConfig.getInstance().userId
    )

    /**
     * This bean holds only the weight and the operator, with no chat id field. optUserId is always
     * read from the teacher-side config, whatever the client role.
     */
    data class AiQAEditChatReqBean(
            //是否采纳
            val weight: Int,
            val optUserId : Int = ClassRoomConfig.getInstance().userId
    )

    //AI问答编辑问题请求类
    data class AiQAEditAskReqBean(
            val askId : Long,
            var title : String? = null,
            var weight : Int? = null,
            var photoUrl: String? = null,
            val optUserId : Int = if(RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().userId else StudentClassRoomConfig.getInstance().studentId
    )

    //AI问答获取问题列表请求类
    data class AiQAAskListReqBean(val taskId: String?,
                                  val keywords: String? = null,
                                  val studentId: Int? = if (RoleJudgmentHelper.getInstance().isTeacherClient) null else StudentClassRoomConfig.getInstance().studentId,
                                  val teacherId: Int? = if (RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().userId else StudentClassRoomConfig.getInstance().teacherId
    )


    //AI问答提问列表结果
    data class AiQAAskTotalListResBean(val askDTOList: List<AiQAAskBean>?,
                                       val chatConfig: AiQAAskConfig?,
                                       val chatDTOList: List<AiQAChatBean>?
    )

    //提交的问题
    data class AiQAAskBean(
            val askId: Long,
            val createdDate: String,
            val creatorId: Int,
            val creatorName: String,
            var likeCount: Long?,
            var liked: Boolean?,
            val title: String? = null,
            var photoUrl: String? = null,
            var weight : Int?
    ) : AbstractExpandableItem<MultiItemEntity>(),MultiItemEntity {
        // Type 4 sets ask rows apart from chat rows (2), config rows (3) and the chat config row
        // (1) when the list picks a layout.
        override fun getItemType(): Int {
            return 4
        }

        // Level 1 makes an ask a child row nested under a level-0 item.
        override fun getLevel(): Int {
            return 1
        }

    }

    //提问配置
    data class AiQAAskConfig(
            val askCount : Int,
            val bizType: Int?,
            val classroomId: String?,
            val desktopId: String?,
            var enabledStudentName: Boolean?,
            var enabledVisible: Boolean?,
            var enabledPhoto : Boolean?,
            var enabledVoice : Boolean?,
            var enabledAi : Boolean?,
            var enabledAsk : Boolean?,
            val grade: Int?,
            val schoolId: Int?,
            val subject: Int?,
            val taskId: String
    ) : AbstractExpandableItem<MultiItemEntity>(),MultiItemEntity {
        /**
         * Config rows report type 3 at level 0, so they are top-level items that can hold
         * children.
         */
        override fun getItemType(): Int {
            return 3
        }

        override fun getLevel(): Int {
            return 0
        }
    }

    /**
     * This bean carries nothing but a defaulted int and serves only as a level-0 row of type 1. As
     * a data class, any two default instances compare equal.
     */
    data class AiQAChatConfig(val i : Int = 0) : AbstractExpandableItem<MultiItemEntity>(),MultiItemEntity {
        override fun getItemType(): Int {
            return 1
        }

        override fun getLevel(): Int {
            return 0
        }
    }

    /**
     * Chat rows sit at level 1 with type 2, alongside asks. chatItems may be null, so any code
     * that walks the replies must guard against it.
     */
    data class AiQAChatBean (
            val askUserId: Int,
            val askUserName: String,
            val chatId: Long,
            val chatItems: List<ChatItem>?,
            val creatorId: Int,
            val creatorName: String,
            val title: String? = null,
            var photoUrl: String? = null,
            var collected: Boolean?,
            val weight: Int?
    ) : AbstractExpandableItem<MultiItemEntity>(),MultiItemEntity {
        override fun getItemType(): Int {
            return 2
        }

        override fun getLevel(): Int {
            return 1
        }

    }

    /**
     * A single reply inside a chat. It implements neither list interface, so it never becomes a
     * row of its own.
     */
    data class ChatItem(
            val chatItemId: Int,
            val reply: String?,
            val title: String? = null,
            var photoUrl: String? = null,
            val weight: Int?
    )

    /**
     * Unlike most request beans here, this one has no user or operator field with a role-based
     * default.
     */
    data class AiQARemoveMyAskReqBean(
            val askId: Long,
            val taskId : String?
    )

    /**
     * userId follows the client role: a teacher client sends the classroom config userId, and a
     * student client sends its studentId.
     */
    data class AiQAChatLikeAskReqBean(
            val askId: Long,
            val userId: Int = if (RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().userId else StudentClassRoomConfig.getInstance().studentId
    )

    /**
     * Every toggle defaults to null and is mutable, so a bean can be built with only the changed
     * switches set. optUserId always comes from the teacher-side config.
     */
    data class AiQAChatEditConfigReqBean(
            val taskId : String?,
            var enabledStudentName : Boolean? = null,
            var enabledVisible : Boolean? = null,
            var enabledPhoto : Boolean? = null,
            var enabledVoice : Boolean? = null,
            var enabledAi : Boolean? = null,
            var enabledAsk : Boolean? = null,
            val optUserId: Int = ClassRoomConfig.getInstance().userId
    )
}
