package com.xh.smartclassstu.homepage.model.bean

import com.xh.common.base.BaseResBean

/**
 * 获取收藏题目中的科目列表
 */
data class CollectionSubject(
    var data: ArrayList<Int>?
) : BaseResBean()
