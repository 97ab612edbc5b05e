/*
 * Lists pen stroke types and gives the row equal to the held DrawType a translucent background,
 * while other rows get a transparent one. Icons come from a fixed array of five drawables chosen
 * by row position, not by the item itself. setSelectedPenType updates the held selection and
 * rebinds every row.
 */
package com.xh.handwritingtool.adapter

import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.pelnotor.xh_handwriting.DrawType

class ChoicePenDrawTypeAdapter constructor(
    penDrawTypeList: List<DrawType>,
    selectPenDrawType: DrawType,
    layoutResId:Int = R.layout.layout_item_hand_writing_tool_pen_draw_type_view
) : BaseQuickAdapter<DrawType, BaseViewHolder>(
    layoutResId,
    penDrawTypeList
) {
    /**
     * Read by adapter position, so the constructor's list must keep this order and hold at most
     * five entries. A sixth row would throw ArrayIndexOutOfBoundsException.
     */
    private val mPopupPenDrawTypeDrawableArray: IntArray = intArrayOf(
        com.xh.handtoolview.R.drawable.hand_writing_tool_pen_line_shuxie,
        com.xh.handtoolview.R.drawable.hand_writing_tool_pen_line_zhixian,
        com.xh.handtoolview.R.drawable.hand_writing_tool_pen_line_xuxian,
        com.xh.handtoolview.R.drawable.hand_writing_tool_pen_line_xuzhixian,
        com.xh.handtoolview.R.drawable.hand_writing_tool_pen_mark
    )
    private var mSelectedPenType: DrawType = selectPenDrawType

    override fun convert(helper: BaseViewHolder?, penDrawType: DrawType?) {
        helper?.let {
            val adapterPosition = it.adapterPosition
            val frameLayout = it.getView<FrameLayout>(R.id.fl_pen_draw_type_hand_writing_tool_view)
            // Matching uses equality with the row's item. A null item never equals the non-null
            // selection, so it gets the transparent colour.
            frameLayout.setBackgroundColor(
                HandToolUtils.getColor(
                    mContext,
                    if (mSelectedPenType == penDrawType) R.color.color_1AFFFFFF else R.color.color_00000000
                )
            )
            val selectorImageView = it.getView<SelectorImageView>(R.id.iv_pen_draw_type_hand_writing_tool_view)
            selectorImageView.setImageResource(mPopupPenDrawTypeDrawableArray[adapterPosition])
        }
    }

    fun setSelectedPenType(selectedPenType: DrawType) {
        this.mSelectedPenType = selectedPenType
        notifyDataSetChanged()
    }
}
