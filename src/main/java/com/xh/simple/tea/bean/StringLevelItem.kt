/*
 * A list item with a text id and click and selection flags, typed for multi-layout adapters.
 */
package com.xh.simple.tea.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 含级别的汉字
 */
data class StringLevelItem(
    var textStringId: Int = 0,
    private val itemType: Int = 0,
    var isClickEnable: Boolean = false,
    var isSelect: Boolean = false,
) : MultiItemEntity {
    /**
     * Exposes the private constructor value to the adapter.
     */
    override fun getItemType(): Int = itemType
}
