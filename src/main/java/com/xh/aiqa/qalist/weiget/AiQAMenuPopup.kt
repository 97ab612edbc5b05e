/*
 * Provides a popup menu of string labels anchored to a text view. sortTypeClick sizes it from the
 * number of labels, fills it and shows it at the given point. It then adds a dismiss listener that
 * resets the anchor text's background. Tapping an item hands the label and a dismiss lambda to
 * mOnPopupItemClick, so the caller decides when the popup closes.
 */
package com.xh.aiqa.qalist.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.xh.aiqa.R
import com.xh.comm.weiget.BaseMenuPopup
import com.xh.common.util.Utils

class AiQAMenuPopup(context: Context,view: View) : BaseMenuPopup<String>(context,view) {

    /**
     * Receives the tapped label and a function that dismisses this popup.
     */
    var mOnPopupItemClick:((String,dismissClick:()->Unit)->Unit)?=null






    companion object{
        fun sortTypeClick(
            context: Context,
            v: View,
            menuList: MutableList<String>?,
            point: Point): AiQAMenuPopup {
            val aiQAMenuPopup = AiQAMenuPopup(context,v)
            aiQAMenuPopup
                .initLayout2(
                    Utils.getDimension(R.dimen.dp_72) * (menuList?.size ?: 1),
                    Utils.getDimension(R.dimen.dp_48),
                    R.color.color_1AFFFFFF,
                    0
                )
                .setData(menuList)
                .setBackground(R.color.color_333333)
                .show(point)

            // On dismiss, the anchor's text is re-wrapped to drop its highlight.
            aiQAMenuPopup.setOnDismissListener{
                aiQAMenuPopup.setQuestionContentViewBackground(v)
            }
            return aiQAMenuPopup
        }
    }

    private fun setQuestionContentViewBackground(view: View){
        // The anchor must be a TextView, or this cast throws.
        val textView = (view as TextView)
        val spannableString2 = SpannableString(textView.text)
        // A transparent background span covers the full text length, from 0 to its end.
        spannableString2.setSpan(
            BackgroundColorSpan(Color.TRANSPARENT),
            0, textView.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.setText(spannableString2)
    }

    override fun initAdapterLayout(): Int {
        return R.layout.layout_item_ai_q_a_menu_popup
    }

    override fun setAdapterClick(){
        // Only item_view child clicks are handled, and onAdapterConvert registers that view on
        // each row.
        mMoreAdapter?.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.item_view->{
                    // getItem may return null for a stale position, and in that case nothing is
                    // invoked.
                    mMoreAdapter?.getItem(position)?.let {
                        mOnPopupItemClick?.invoke(it){
                            dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_item_menu, item)
        // The already-collected label is drawn in a dimmer color than the others.
        helper.setTextColor(R.id.tv_item_menu,if(item == "已收藏")Utils.getColor(R.color.color_B3FFFFFF)else Utils.getColor(R.color.color_FFFFFF))
        helper.addOnClickListener(R.id.item_view)
    }


}
