/*
 * Shows a list of strings in a menu popup, highlights the entry equal to mSelectString, and
 * reports a tapped entry with its position through mOnItemSelected before closing.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.comm.weiget.BaseMenuPopup

class DocListTypeMenuPopup(context: Context, view: View) :
    BaseMenuPopup<String>(context, view) {

    var mOnItemSelected: ((pos: Int, courseBean: String) -> Unit)? = null

    override fun initAdapterLayout(): Int {
        return R.layout.layout_item_doc_extend_menu
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView?>(R.id.tv_item_more_course)?.apply {
            text = item
            // Selection is by text equality, so equal strings in the list would all appear
            // selected.
            isSelected = TextUtils.equals(mSelectString, item)
        }
        helper.addOnClickListener(R.id.item_view)
    }

    override fun setAdapterClick() {
        mMoreAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // If getItem returns null, nothing is reported and the popup stays open.
                R.id.item_view -> mMoreAdapter?.getItem(position)?.let {
                    mOnItemSelected?.invoke(position, it)
                    dismiss()
                }
            }
        }
    }

    var mSelectString: String = ""
}
