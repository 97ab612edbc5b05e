/*
 * Represents a list row of up to three optional names. It always reports the name row type, so a
 * multi-type adapter renders it as a name row.
 */
package com.xh.business_module.classrecord.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.business_module.classrecord.layout.QuickChoiceViewLayout

data class ChoiceNameItem(
    var name1: NameWithIdBean?= null,
    var name2: NameWithIdBean?= null,
    var name3: NameWithIdBean?= null
) : MultiItemEntity {
    override fun getItemType(): Int {
        return QuickChoiceViewLayout.TYPE_NAME
    }
}
