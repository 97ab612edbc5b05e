package com.xh.aiqa.qadetail.bean

import com.xh.common.base.BaseResBean

/**
 * Answer of chat/chatId/{chatId}/recommend: the recommended follow-up questions.
 */
data class AiRecommendQARes(
    var data: ArrayList<String>? = null,
) : BaseResBean()
