/*
 * Holds one chat session's ids, creator, title, collection flag, recommendations, chat items and
 * like data; only chatId, creatorId and creatorName must be passed in.
 */
package com.xh.aiqa.qadetail.bean

data class AiDetailInfo(

    var chatId: Long,

    var creatorId: Long,

    var creatorName: String,

    var title: String? = null,
    var photoUrl: String? = null,

    //收藏
    var collected: Boolean? = false,

    var recommendList: ArrayList<String>? = null,

    var chatItems:ArrayList<AiDetailItem>? = null,
    var likeCount: Long? = null,
    var dislikeCount: Long? = null,
    var likeType: Int? = null,  //点赞类型1赞同2点踩3未选择

    //使用模型
    var dataModel: String? = null

)
