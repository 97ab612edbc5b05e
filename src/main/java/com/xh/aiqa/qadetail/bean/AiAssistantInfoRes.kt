/*
 * Extends BaseResBean with a list of AiAssistantBean entries that may be null and defaults to
 * null.
 */
package com.xh.aiqa.qadetail.bean

import com.xh.common.base.BaseResBean

data class AiAssistantInfoRes(
    var data: ArrayList<AiAssistantBean>? = null,
) : BaseResBean()
