/*
 * Binds the rows of a label popup menu. Each row shows the label's name, or a fixed fallback text
 * when the item or its name is null, and its delete button is routed to the adapter's child-click
 * listener. In centred mode no row is highlighted and the select button is removed. Otherwise only
 * the row whose tagId equals selectTagId is marked.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.adapter

import android.view.Gravity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.R

class LabelMenuPopupAdapter(
    data: MutableList<LabelBean?>?,
    val isCenter: Boolean = false,
    val selectTagId: String = "") : BaseQuickAdapter<LabelBean?, BaseViewHolder>(  R.layout.layout_item_label_menu,data) {

    override fun convert(helper: BaseViewHolder?, item: LabelBean?) {
        if (helper == null)return
        helper.addOnClickListener(R.id.btn_delete_label)
        val tvLabelName = helper.getView<TextView>(R.id.tv_label_name)
        helper.setText(R.id.tv_label_name, item?.tagName ?: "无标签")
        if (isCenter){
            tvLabelName.isSelected = false
            helper.setGone(R.id.btn_select_label,false)
        }else{
            // This is an exact string match on the nullable tagId, so a null item never equals the
            // non-null selectTagId.
            tvLabelName.isSelected = item?.tagId == selectTagId
            // setVisible hides the button but keeps its space in the row, while setGone in the
            // centred branch removes the space as well.
            helper.setVisible(R.id.btn_select_label,item?.tagId == selectTagId)
        }
        tvLabelName.gravity = if (isCenter) Gravity.CENTER else Gravity.LEFT or Gravity.CENTER_VERTICAL
    }
}
