/*
 * A single-choice subject filter list: currentSelectPosition holds the chosen row, and convert
 * marks only that row as selected.
 */
package com.xh.smartclassstu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.log.HLog
import com.xh.responsebean.FilterItem
import com.xh.smartclassstu.R

class StuSearchSubjectAdapter(): BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.item_search_subject_layout) {
    var currentSelectPosition = -1
    set(value) {
        // Setting the same position again clears it to -1, so a second tap deselects; for example,
        // 3 then 3 gives -1. Each set redraws every row.
        field = if (value == field) -1 else value
        notifyDataSetChanged()
    }
        get() {
            HLog.d("StuSearchSubjectAdapter", "当前选中位置：$field")
            return field
        }
    override fun convert(helper: BaseViewHolder, item: FilterItem) {
        helper.getView<TextView>(R.id.tvItem).text = item.content?:"asdfas"
        // Each read of currentSelectPosition goes through the getter, which logs it.
        val pos = helper.adapterPosition
        if (pos == currentSelectPosition) {
            helper.itemView.isSelected = true
        } else helper.itemView.isSelected = false
    }
}
