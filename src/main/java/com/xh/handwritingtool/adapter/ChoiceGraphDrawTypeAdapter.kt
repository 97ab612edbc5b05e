/*
 * Lists DrawType choices for a graph shape and gives the row equal to the held selection a
 * translucent background, while every other row gets a transparent one. Each row's icon comes from
 * a shared drawable array indexed by row position. setSelectedGraphType replaces the selection and
 * rebinds every row.
 */
package com.xh.handwritingtool.adapter

import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.GraphResConfig
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.pelnotor.xh_handwriting.DrawType

class ChoiceGraphDrawTypeAdapter constructor(
    graphDrawTypeList: List<DrawType>,
    private var selectedGraphDrawType: DrawType?,layoutResId:Int = R.layout.layout_item_hand_writing_tool_graph_draw_type_view
) : BaseQuickAdapter<DrawType, BaseViewHolder>(
    layoutResId,
    graphDrawTypeList
) {

    /**
     * The icon is picked by row position, not by graphDrawType, so the list passed in must follow
     * the order of GraphResConfig.popupGraphDrawableArray and be no longer than it.
     */
    override fun convert(helper: BaseViewHolder?, graphDrawType: DrawType?) {
        helper?.let {
            val adapterPosition = it.adapterPosition
            val frameLayout = it.getView<FrameLayout>(R.id.fl_graph_draw_type_hand_writing_tool_view)
            frameLayout.setBackgroundColor(HandToolUtils.getColor(
                mContext,
                if (selectedGraphDrawType == graphDrawType) R.color.color_1AFFFFFF else R.color.color_00000000
            ))
            val selectorImageView = it.getView<SelectorImageView>(R.id.iv_graph_draw_type_hand_writing_tool_view)
            selectorImageView.setImageResource(GraphResConfig.popupGraphDrawableArray[adapterPosition])
        }
    }

    fun setSelectedGraphType(selectedGraphType: DrawType) {
        this.selectedGraphDrawType = selectedGraphType
        notifyDataSetChanged()
    }
}
