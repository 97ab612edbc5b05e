/*
 * Represents one question row with its index, progress and option list, typed as a choice row.
 * Because clone rebuilds the option list, changes to a copy's options leave the source row
 * unchanged.
 */
package com.xh.business_module.classrecord.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.business_module.classrecord.layout.QuickChoiceViewLayout

data class ChoiceSubjectItem(
    var index: Int= 0,
    var progress: Double = 0.0,
    var choiceItems: ArrayList<ChoiceItem>) : MultiItemEntity, Cloneable {

    override fun getItemType(): Int {
        return QuickChoiceViewLayout.TYPE_CHOICE
    }

    // Deep copy: each ChoiceItem is cloned into a new list
    override fun clone(): Any {
        var s: ChoiceSubjectItem?= null
        try {
            // The shallow copy still shares this row's choiceItems list until the list is replaced
            // below.
            s = super.clone() as ChoiceSubjectItem
            val items: ArrayList<ChoiceItem> = ArrayList()
            choiceItems.forEach {
                items.add(it.clone() as ChoiceItem)
            }
            s.choiceItems = items
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        // If cloning throws, s stays null and this line throws NullPointerException.
        return s!!
    }
}
