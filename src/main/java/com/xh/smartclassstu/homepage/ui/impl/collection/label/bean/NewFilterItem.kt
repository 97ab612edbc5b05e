/*
 * Wraps either a label or a filter item as an expandable, multi-type list entry. Its single
 * itemType serves as both the entry's view type and its nesting level.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.label.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.responsebean.FilterItem
import com.xh.responsebean.LabelBean

data class NewFilterItem(
    val position: Int,
    private val itemType: Int,
    val labelBean: LabelBean? = null,
    val filterItem: FilterItem? = null
) : AbstractExpandableItem<MultiItemEntity>(), MultiItemEntity {

    /**
     * itemType,分为4个等级，多出来的就用最后一级的数据
     * 0是标签,1是tag,2是子tag,3是二级以后的所有子tag
     */
    override fun getLevel(): Int = itemType

    /**
     * Returns the same value as getLevel, so each nesting level maps to its own view type.
     */
    override fun getItemType(): Int = itemType
}
