package com.xh.pdf.papercorrect.weiget

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * type is the item type a multi-type adapter uses to pick each row's layout.
 */
data class HomeworkDocMoreItemBean(
    val type: Int,
    var textString: String,
    var isSelect: Boolean,
    var isClickEnable: Boolean
):MultiItemEntity {
    override fun getItemType(): Int = type
}
