/*
 * A popup list of strings that marks the entry equal to mSelectString as selected. Tapping an
 * entry's item_view passes its text and position to mOnItemSelected and then closes the popup.
 */
package com.xh.pdf.weiget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.comm.weiget.BaseMenuPopup

class SwitchNoteMenuPopup(context: Context, view: View) :
    BaseMenuPopup<String>(context, view) {
    var mOnItemSelected: ((String, Int) -> Unit)? = null
    var mSelectString = ""

    override fun setAdapterClick() {
        // Fires only for child views registered in onAdapterConvert; if the position has no item,
        // no callback or dismiss happens.
        mMoreAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.getId() == R.id.item_view) {
                val item = mMoreAdapter?.getItem(position)
                if (item != null) {
                    mOnItemSelected?.invoke(item, position)
                    dismiss()
                }
            }
        }
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView>(R.id.tv_item_more_course)?.let {
            it.text = item
            it.isSelected = TextUtils.equals(mSelectString, item)
        }
        helper.addOnClickListener(R.id.item_view)
    }

    override fun initAdapterLayout(): Int {
        return R.layout.layout_item_switch_note_menu
    }
}
