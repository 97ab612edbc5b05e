/*
 * Pairs a chat id with its recommendation strings; the list defaults to null.
 */
package com.xh.aiqa.qadetail.bean

data class AiDetailThreeRecommendInfo(

    var chatId:Long,
    var recommendList: ArrayList<String>? = null
)
