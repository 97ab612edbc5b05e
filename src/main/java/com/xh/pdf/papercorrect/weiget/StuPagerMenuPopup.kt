/*
 * Popup menu that lists four homework actions, each with selected and unselected labels and an
 * icon. initDataList builds these items in a fixed order. onAdapterConvert draws each row from its
 * item's selected and enabled flags. setAdapterClick identifies the tapped row by its drawable id
 * and fires the matching callback, passing the inverse of the row's current selected flag as the
 * requested new state.
 */
package com.xh.pdf.papercorrect.weiget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.comm.weiget.BaseMenuPopup

class StuPagerMenuPopup(context: Context, view: View) : BaseMenuPopup<StuPagerMenuPopup.HomeworkMenuBean>(context, view) {
    /**
     * The Boolean each toggle callback receives is the target state: true means set, false means
     * cancel.
     */
    var onSetAnswerClick : ((Boolean)->Unit)? = null
    var onSetOrCancelGoodShowClick : ((Boolean)->Unit)? = null
    var onInviteOrCancelHelpCorrectClick : ((Boolean)->Unit)? = null
    var onDeleteAndRetakeClick : (()->Unit)? = null

    override fun initAdapterLayout(): Int {
        return R.layout.layout_item_doc_stu_homework_menu_popup
    }

    override fun setAdapterClick() {
        mMoreAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_view -> {
                    // The icon resource doubles as the item's identity, so each action needs a
                    // distinct drawable; a row whose icon matches no branch is ignored.
                    when (mMoreAdapter?.getItem(position)?.iconResSelector) {
                        R.drawable.shape_icon_set_answer_selector2 -> {
                            // For example, the answer row with isSelected false (showing "设为答案")
                            // invokes onSetAnswerClick(true); the !! throws if no item exists at
                            // position.
                            onSetAnswerClick?.invoke(!(mMoreAdapter?.getItem(position)?.isSelected)!!)
                        }
                        R.drawable.shape_icon_good_show_selector -> {
                            onSetOrCancelGoodShowClick?.invoke(!(mMoreAdapter?.getItem(position)?.isSelected)!!)
                        }
                        R.drawable.shape_icon_help_correct_selector -> {
                            onInviteOrCancelHelpCorrectClick?.invoke(!(mMoreAdapter?.getItem(position)?.isSelected)!!)
                        }
                        R.drawable.icon_delete_and_retake -> {
                            onDeleteAndRetakeClick?.invoke()
                        }
                    }
                }
            }
        }
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: HomeworkMenuBean) {
        val mIvIcon = helper.getView<ImageView>(R.id.iv_item_icon)
        val mTvText = helper.getView<TextView>(R.id.tv_item_text)

        // A selected row shows selectTextString, the cancel label, and puts the icon selector into
        // its selected state.
        if (item.isSelected) {
            mIvIcon.isSelected = true
            mTvText.text = item.selectTextString
        } else {
            mIvIcon.isSelected = false
            mTvText.text = item.normalTextString
        }
        mIvIcon.setImageResource(item.iconResSelector)
        helper.addOnClickListener(R.id.item_view)
        // Applied on every bind, so a recycled row never keeps the enabled state of a previous
        // item; goodShowClickEnable can make the good-show row non-interactive.
        helper.getView<ConstraintLayout>(R.id.item_view).isEnabled = item.isClickEnable
    }

    data class HomeworkMenuBean(
            var isSelected: Boolean, var isClickEnable: Boolean,
            @DrawableRes var iconResSelector: Int,
            var selectTextString: String,
            var normalTextString: String,
    )

    fun initDataList(setAnswerIsSelect: Boolean, goodShowIsSelect: Boolean, goodShowClickEnable: Boolean,
                     helpCorrectIsSelect: Boolean): MutableList<HomeworkMenuBean> {
        val data = mutableListOf<HomeworkMenuBean>()
        /**
         * Row order is answer, good show, help correct, then delete-and-retake; only the good-show
         * row's enabled flag varies.
         */
        data.add(HomeworkMenuBean(setAnswerIsSelect, true, R.drawable.shape_icon_set_answer_selector2,
                "取消答案", "设为答案"))
        data.add(HomeworkMenuBean(goodShowIsSelect, goodShowClickEnable, R.drawable.shape_icon_good_show_selector,
                "取消优展", "设为优展"))
        data.add(HomeworkMenuBean(helpCorrectIsSelect, true, R.drawable.shape_icon_help_correct_selector,
                "取消帮批", "邀ta帮批"))
        /**
         * Never selected and labelled identically in both states, because it is a one-shot action
         * rather than a toggle.
         */
        data.add(HomeworkMenuBean(false, true, R.drawable.icon_delete_and_retake,
                "删除重拍", "删除重拍"))

        return data
    }
}
