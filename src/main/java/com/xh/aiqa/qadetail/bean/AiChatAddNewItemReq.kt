package com.xh.aiqa.qadetail.bean

/**
 * chatId and creatorId have no defaults and must be supplied; the other fields may stay null.
 */
data class AiChatAddNewItemReq(
    //创建会话ID
    var chatId: Long,
    //创建用户
    var creatorId: Long,
    //会话标题
    var title: String? = null,
    //图片
    var photoUrl: String? = null,
    //会话内容ID
    var chatItemId: Long? = null
)
