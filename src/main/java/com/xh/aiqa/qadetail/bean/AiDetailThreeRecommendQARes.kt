/*
 * Response bean carrying AiDetailThreeRecommendInfo in data, null until set.
 */
package com.xh.aiqa.qadetail.bean

import com.xh.common.base.BaseResBean

data class AiDetailThreeRecommendQARes(
    var data: AiDetailThreeRecommendInfo? = null
):BaseResBean()
