/*
 * Wraps a score as a list row whose item type is always the score row type.
 */
package com.xh.business_module.classrecord.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.business_module.classrecord.layout.QuickChoiceViewLayout

data class ChoiceScoreItem(var score: Int= 0) : MultiItemEntity {

    override fun getItemType(): Int {
        return QuickChoiceViewLayout.TYPE_SCORE
    }
}
