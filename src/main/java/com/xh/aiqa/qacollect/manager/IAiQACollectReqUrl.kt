/*
 * Holds the endpoint paths and the request and response beans for listing, favouriting, editing,
 * copying and removing saved questions and answers. Each request bean fills its user id by default
 * from the teacher or the student classroom config, chosen by client role when the bean is built.
 * The list response carries two pages, one of asked questions and one of answers. Their content
 * items also serve as expandable adapter entries.
 */
package com.xh.aiqa.qacollect.manager

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.common.clientrole.RoleJudgmentHelper

object IAiQACollectReqUrl {

    /**
     * 获取用户收藏列表
     */
    const val GET_CHAT_COLLECT_LIST_REQ_URL = "/assist/api/v1/chat/collect/userId/%d"

    /**
     * 收藏问
     */
    const val POST_CHAT_COLLECT_ASK_URL = "/assist/api/v1/chat/collect_ask"

    /**
     * 取消收藏问
     */
    const val POST_CHAT_CANCEL_COLLECT_ASK_URL = "/assist/api/v1/chat/collect_ask/remove"

    /**
     * 收藏答
     */
    const val POST_CHAT_COLLECT_CHAT_URL = "/assist/api/v1/chat/collect_chat"

    /**
     * 取消收藏答
     */
    const val POST_CHAT_CANCEL_COLLECT_CHAT_URL = "/assist/api/v1/chat/collect_chat/remove"

    /**
     * Posts to the chat copy path. A matching request bean carries the chat id, an optional task
     * id and the operating user.
     */
    const val POST_CHAT_COPY_COLLECT_CHAT_URL = "/assist/api/v1/chat/copy"

    /**
     * Same path as the favourite-question POST, so only the HTTP method tells an edit apart from a
     * new favourite.
     */
    const val PUT_CHAT_EDIT_COLLECT_ASK_URL = "/assist/api/v1/chat/collect_ask"

    /**
     * Shares its path with the favourite-answer POST in the same way.
     */
    const val PUT_CHAT_EDIT_COLLECT_CHAT_URL = "/assist/api/v1/chat/collect_chat"

    /**
     * 收藏列表请求bean
     */
    data class AiQACollectListReqBean(
        val collectType: Int,
        val page: Int = 0,
        val size: Int = 999,
        val keywords: String? = null,
        val userId: Int = if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            /**
             * The role check runs each time the default is used, so a bean picks up whichever
             * config is current when it is built.
             */
            ClassRoomConfig.getInstance().userId
        } else {
            // On any non-teacher client the student id is used instead.
            StudentClassRoomConfig.getInstance().studentId
        },
    )

    /**
     * 收藏列表响应bean
     */
    data class AiQACollectAskListResBean(
        val askCollectPage: QACollectPage?,
        val chatCollectPage: QACollectPage?,
    )

    /**
     * Both content and the paging flags come from the server as is, and content may be null when a
     * page is absent.
     */
    data class QACollectPage(
        val content: MutableList<QACollectContent>?,
        val first: Boolean,
        val hasNext: Boolean,
        val last: Boolean,
        val number: Int,
        val numberOfElements: Int,
        val size: Int,
        val totalElements: Int,
        val totalPages: Int,
    )

    /**
     * The title, photo URL and type are mutable, so the list can be updated in place after an edit
     * without rebuilding the items.
     */
    data class QACollectContent(
        val collectId: Long,
        val chatId: Long,
        var title: String,
        var photoUrl: String?,
        val weight: Int,
        var type: Int,
    ) : AbstractExpandableItem<MultiItemEntity>(), MultiItemEntity {

        override fun getItemType(): Int {
            // The adapter picks the row layout from this value, so changing type changes how the
            // item is drawn.
            return type
        }

        override fun getLevel(): Int {
            // Every item reports level 1, whatever its type.
            return 1
        }

    }


    /**
     * 收藏问请求
     */
    data class CollectAskReqBean(
        val askId: Long,
        val userId: Int = if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            ClassRoomConfig.getInstance().userId
        } else {
            StudentClassRoomConfig.getInstance().studentId
        },
    )

    /**
     * 收藏答
     */
    data class AiQACollectChatReqBean(
        val chatId: Long,
        val userId: Int = if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            ClassRoomConfig.getInstance().userId
        } else {
            StudentClassRoomConfig.getInstance().studentId
        },
    )

    /**
     * 取消收藏请求
     */
    data class AiQACancelCollectAskReqBean(
        val collectId: Long,
        val userId: Int = if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            ClassRoomConfig.getInstance().userId
        } else {
            StudentClassRoomConfig.getInstance().studentId
        },
    )

    /**
     * 编辑收藏问
     */
    data class AiQAEditCollectReqBean(
        val collectId: Long?,
        val title: String? = null,
        var weight: Int? = null,
        val userId: Int = if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            ClassRoomConfig.getInstance().userId
        } else {
            StudentClassRoomConfig.getInstance().studentId
        },
    )

    /**
     * 保存答请求数据
     */
    data class AiQACopyCollectChatReqBean(
        val chatId: Long,
        val taskId: String?,
        val optUserId: Int = if (RoleJudgmentHelper.getInstance().isTeacherClient) {
            // Same role-based default as the other beans, but sent under a different field name.
            ClassRoomConfig.getInstance().userId
        } else {
            StudentClassRoomConfig.getInstance().studentId
        },
    )

}
