/*
 * Response bean carrying an AiDetailInfo in data, null by default.
 */
package com.xh.aiqa.qadetail.bean

import com.xh.common.base.BaseResBean

data class AiDetailInfoRes(
    var data: AiDetailInfo? = null
) : BaseResBean() {
}
