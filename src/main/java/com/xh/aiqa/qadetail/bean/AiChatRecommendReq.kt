/*
 * Wraps a single required operating-user ID of type Long, which cannot be null.
 */
package com.xh.aiqa.qadetail.bean

data class AiChatRecommendReq(
    //创建用户
    var optUserId: Long
)
