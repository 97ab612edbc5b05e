/*
 * A popup menu of strings whose rows highlight the entry equal to mSelectString. The click
 * handlers in this package compare against that value and update it.
 */
package com.xh.pdf.cloudbean.weiget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.comm.weiget.BaseExtendMenu

class CloudExtendMenu(context: Context, view: View) : BaseExtendMenu<String>(context, view) {

    /**
     * Starts empty, so no row is selected until a handler stores a choice.
     */
    var mSelectString = ""

    override fun initAdapterLayout(): Int {
        return R.layout.layout_item_cloud_extend_menu
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: String) {
        val titleTv = helper.getView<TextView>(R.id.tv_item_more_course)
        if (titleTv != null) {
            titleTv.text = item
            //设置选中状态
            titleTv.isSelected = TextUtils.equals(mSelectString, item)
        }
    }
}
