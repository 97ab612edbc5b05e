/*
 * Request naming a chat and operating user; other fields optional.
 */
package com.xh.aiqa.qadetail.bean

data class AiQuestionReq(
    var chatId:Long,
    var optUserId:Long,
    var repeat:Boolean? = null,
    var chatItemId:Long? = null,
    var role:String? = null,
)
