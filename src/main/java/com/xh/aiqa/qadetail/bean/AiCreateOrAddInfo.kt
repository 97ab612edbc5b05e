/*
 * Holds required chat and chat-item IDs, plus model data as an optional string.
 */
package com.xh.aiqa.qadetail.bean

data class AiCreateOrAddInfo(
    //成功则返回会话Id
    var chatId: Long,
    //成功则返回会话内容ID
    var chatItemId: Long,
    //成功则返回模型数据
    var dataModel: String? = null
)
