/*
 * Binds a strip of tool buttons whose look depends on the layout type, background transparency and
 * each bean's select, checked and click-enable flags. Layout types 0 and 2 inflate the horizontal
 * item layout and also set each cell's width. convert first hides both divider lines. It then sets
 * the selection look, the enabled and selected states and the icon, and finally shows a divider on
 * the first row. Tool type 5 shows selection through the image's selected state rather than a
 * background colour.
 */
package com.xh.handwritingtool.adapter

import android.util.Log
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.bean.OtherToolViewParameterBean
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.SelectorImageView

class OtherToolViewAdapter constructor(
    private val backgroundIsTransparent: Boolean,
    private val layoutType: Int,
    data: MutableList<OtherToolViewParameterBean>
) : BaseQuickAdapter<OtherToolViewParameterBean, BaseViewHolder>(
    // layout types 0 and 2 use the horizontal item layout, all others the vertical one
    when(layoutType){
        0, 2->{
            R.layout.layout_item_hand_writing_tool_other_tool_view_h
        }
        else -> {
            R.layout.layout_item_hand_writing_tool_other_tool_view_v
        }
    }

    ,data) {

    override fun convert(helper: BaseViewHolder?, otherToolType: OtherToolViewParameterBean) {
        helper?.let {
            // setGone with false hides the view. Both dividers are hidden on every bind so that a
            // recycled view drops lines from another row. Only the first row may show one again
            // below.
            it.setGone(R.id.left_line_item_other_tool_view, false)
            it.setGone(R.id.right_line_item_other_tool_view, false)

            var adapterPosition = it.adapterPosition
            var itemCount = itemCount
            var toolType = otherToolType.toolType
            var select = otherToolType.isSelect
            var clickEnable = otherToolType.isClickEnable

            Log.d(TAG, "convert: toolType=$toolType clickEnable=$clickEnable")

            val frameLayout = it.getView<FrameLayout>(R.id.fl_item_other_tool_view)
            val selectorImageView = it.getView<SelectorImageView>(R.id.iv_item_other_tool_view)
            selectorImageView.isEnabled = clickEnable

            if (select) {
                // The selected last cell gets a shape drawable. It uses the right-edge shape only
                // for layout type 0 on an opaque background and the centre shape otherwise, so in
                // layout 2 the last cell always gets the centre shape.
                if (adapterPosition == itemCount - 1){
                    frameLayout.setBackgroundResource(
                        if (layoutType == 0 && !backgroundIsTransparent){
                            com.xh.handtoolview.R.drawable.shape_hand_writing_tool_view_tool_view_background_select_right
                        }else{
                            com.xh.handtoolview.R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                        }
                    )
                }else{
                    // Selected cells before the last get a translucent dark colour, except tool
                    // type 5, which keeps its background and is marked through the image's
                    // selected state.
                    if (toolType != 5){
                        frameLayout.setBackgroundColor(
                            HandToolUtils.getColor(
                                mContext,
                                R.color.color_1A000000
                            )
                        )
                    }else{
                        selectorImageView.isSelected = true
                    }
                }
            } else {
                if (toolType != 5){
                    frameLayout.setBackgroundColor(
                        HandToolUtils.getColor(
                            mContext,
                            com.xh.handtoolview.R.color.color_00000000
                        )
                    )
                }else{
                    selectorImageView.isSelected = false
                }
            }

            if (layoutType == 0 || layoutType == 2){
                val layoutParams = frameLayout.layoutParams
                if (adapterPosition == itemCount - 1 && !backgroundIsTransparent){
                    // For example, with five rows in layout 0 on an opaque background, row 4 gets
                    // dp_56 and rows 0 to 3 get dp_48. With a transparent background, all five get
                    // dp_48.
                    layoutParams.width = HandToolUtils.getDimension(mContext,com.xh.handtoolview.R.dimen.dp_56)
                }else{
                    layoutParams.width = HandToolUtils.getDimension(mContext,com.xh.handtoolview.R.dimen.dp_48)
                }
                frameLayout.layoutParams = layoutParams
            }

            selectorImageView.isSelected = select
            // The checked drawable replaces drawableRes only when it is non-zero, the row is not
            // selected and isChecked is true. A selected row always shows drawableRes.
            var viewResource = if (otherToolType.checkedDrawableRes != 0 && !select && otherToolType.isChecked){
                otherToolType.checkedDrawableRes
            }else{
                otherToolType.drawableRes
            }
            selectorImageView.setImageResource(viewResource)

            // On the first row, a tool of type 1 shows its right divider when more rows follow.
            // Any other tool type shows its left divider.
            when (adapterPosition) {
                0 -> {
                    when (toolType) {
                        1 -> {
                            if (itemCount > 1) {
                                it.setGone(R.id.right_line_item_other_tool_view, true)
                            }
                        }
                        else -> it.setGone(R.id.left_line_item_other_tool_view, true)
                    }
                }
            }
            Unit
        }
    }
}
