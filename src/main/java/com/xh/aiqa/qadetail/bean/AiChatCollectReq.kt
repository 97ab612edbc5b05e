/*
 * Pairs a required chat ID with a user ID; neither may be null.
 */
package com.xh.aiqa.qadetail.bean

data class AiChatCollectReq(
    //创建会话ID
    var chatId: Long,
    //创建用户
    var userId: Long
)
