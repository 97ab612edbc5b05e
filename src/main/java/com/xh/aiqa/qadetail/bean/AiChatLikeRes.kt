package com.xh.aiqa.qadetail.bean

import com.xh.common.base.BaseResBean

/**
 * Answer of like_chat and like_chat/cancel: data is the id the server returns for the chat.
 */
data class AiChatLikeRes(
    var data: Long? = null,
) : BaseResBean()
