/*
 * One question or reply entry in a multi-item list adapter.
 */
package com.xh.aiqa.qadetail.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class AiDetailItem(
    //问答ID
    var chatItemId: Long,
    //回答内容
    var reply: String? = null,
    //提问内容
    var title: String? = null,

    var photoUrl: String? = null,
    //深度思考回复
    var reasoning: String? = null,

    //1提问 2答复
    var type: Int = 0,

    //是否回答中
    var isAnswering: Boolean? = false,
    //是否可编辑（可否重新回答）
    var isEnableEdit: Boolean? = false

) : MultiItemEntity {
    /**
     * Returns type as is, so 1 (question) and 2 (reply) give separate view types; the default 0 is
     * neither.
     */
    override fun getItemType(): Int {
        return type
    }
}
