/*
 * Lists pen colour choices. The row whose penColor equals the held colour gets a selection
 * background drawable, and every other row gets a transparent colour. Row icons are built by
 * PenResConfig from each bean's colour resource id. setSelectPenColor swaps the held colour and
 * rebinds all rows.
 */
package com.xh.handwritingtool.adapter

import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.bean.PenColorSelectBean
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.uils.PenResConfig
import com.xh.handwritingtool.weiget.base.SelectorImageView

class ChoicePenColorAdapter constructor(
    penColorSelectBeanList: MutableList<PenColorSelectBean>,
    selectPenColor: Int,layoutResId:Int = R.layout.layout_item_hand_writing_tool_pen_color_view
) : BaseQuickAdapter<PenColorSelectBean, BaseViewHolder>(
    layoutResId,
    penColorSelectBeanList
) {

    /**
     * Nullable, so a missing selection falls into the transparent branch in convert. It is
     * compared with each bean's penColor, not with penColorResId.
     */
    private var mSelectPenColor: Int? = selectPenColor

    override fun convert(helper: BaseViewHolder?, penColorSelectBean: PenColorSelectBean) {
        helper?.let {
            val frameLayout = it.getView<FrameLayout>(R.id.fl_pen_color_hand_writing_tool_view)
            // Both branches set a background because a recycled row view keeps whatever background
            // its previous item left on it.
            if (mSelectPenColor == null || mSelectPenColor != penColorSelectBean.penColor) {
                frameLayout.setBackgroundColor(
                    HandToolUtils.getColor(
                        mContext,
                        R.color.color_00000000
                    )
                )
            } else {
                frameLayout.setBackgroundResource(R.drawable.shape_hand_writing_item_pen_select_background)
            }
            val selectorImageView = it.getView<SelectorImageView>(R.id.iv_pen_color_hand_writing_tool_view)
            selectorImageView.setImageDrawable(
                PenResConfig.penColorDrawable(
                    mContext,
                    penColorSelectBean.penColorResId
                )
            )
        }
    }

    fun setSelectPenColor(selectPenColor: Int) {
        this.mSelectPenColor = selectPenColor
        notifyDataSetChanged()
    }


}
