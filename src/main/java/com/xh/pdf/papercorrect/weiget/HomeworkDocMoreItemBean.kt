package com.xh.pdf.papercorrect.weiget

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * itemType is what a multi-type adapter uses to pick each row's layout.
 */
data class HomeworkDocMoreItemBean(
    override val itemType: Int,
    var textString: String,
    var isSelect: Boolean,
    var isClickEnable: Boolean
):MultiItemEntity
