/*
 * Extends BaseResBean with an AiCreateOrAddInfo payload that may be null and defaults to null.
 */
package com.xh.aiqa.qadetail.bean

import com.xh.common.base.BaseResBean

data class AiCreateOrAddInfoRes(
    var data: AiCreateOrAddInfo? = null,
) : BaseResBean()
