/*
 * Like and dislike counts for one chat; counts may be null.
 */
package com.xh.aiqa.qadetail.bean

data class AiRecommendInfo(
    var chatId:Long,
    var likeCount:Long? = null,
    var dislikeCount:Long? = null,
)
