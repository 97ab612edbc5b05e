/*
 * Holds one chat's ID, item count and title; every field may be null and defaults to null.
 */
package com.xh.aiqa.qadetail.bean

data class AiAssistantBean(
    /**
     * id
     */
    var chatId: Long? = null,
    var chatItemCount: Long? = null,
    var title: String? = null,
)
