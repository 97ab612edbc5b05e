/*
 * Response envelope whose optional data carries one chat's recommendation counts.
 */
package com.xh.aiqa.qadetail.bean

import com.xh.common.base.BaseResBean

data class AiRecommendStatusRes(
    var data:AiRecommendInfo? = null,
) : BaseResBean()
