package com.xh.aiqa.qadetail.bean

/**
 * taskId is a String while the other ids are Long; creatorId and taskId are required.
 */
data class AiChatCreateReq(
    //创建用户
    var creatorId: Long,
    //跟进ID
    var taskId: String,
    //会话标题
    var title: String? = null,
    //图片
    var photoUrl: String? = null,
    //关联提问ｉｄ
    var askId: Long? = null,
    //业务类型
    var bizType: Int? = null
)
