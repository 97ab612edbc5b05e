/*
 * A popup menu whose rows are HomeworkMenuBean entries, shown through the adapter inherited from
 * BaseMenuPopup. initDataList builds the four rows and onAdapterConvert draws each row's selected
 * state, text, icon and enabled flag. setAdapterClick sends a click on a row to one of the
 * nullable callback fields, chosen by the row's icon resource.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.comm.weiget.BaseMenuPopup

class DocStuHomeworkMenuPopup(context: Context, view: View) :
        BaseMenuPopup<DocStuHomeworkMenuPopup.HomeworkMenuBean>(context, view) {

    var onSetAnswerClick: (() -> Unit)? = null
    /**
     * Gets the clicked row's negated isSelected, so true means the row was unselected and false
     * means it was selected.
     */
    var onSetOrCancelGoodShowClick: ((Boolean) -> Unit)? = null

    /**
     * 邀请或取消帮批
     */
    var onInviteOrCancelHelpCorrectClick: ((Boolean) -> Unit)? = null

    /**
     * 开始修改
     */
    var onStartModifyClick: (() -> Unit)? = null


    override fun initAdapterLayout(): Int = R.layout.layout_item_doc_stu_homework_menu_popup

    /**
     * 点击事件
     */
    override fun setAdapterClick() {
        // Rows are matched by iconResSelector, not by position, so reordering rows in initDataList
        // does not change which callback fires; an icon missing from the when does nothing.
        mMoreAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_view) {
                val item = mMoreAdapter?.getItem(position)
                if (item != null) {
                    when (item.iconResSelector) {
                        R.drawable.shape_icon_set_answer_selector -> onSetAnswerClick?.invoke()
                        // Example: a row built with goodShowIsSelect = true shows "取消优展" and calls
                        // the callback with false.
                        R.drawable.shape_icon_good_show_selector -> onSetOrCancelGoodShowClick?.invoke(
                                !item.isSelected)
                        R.drawable.shape_icon_help_correct_selector -> onInviteOrCancelHelpCorrectClick?.invoke(
                                !item.isSelected)
                        R.drawable.shape_icon_start_modify_selector -> onStartModifyClick?.invoke()
                    }
                }
            }
        }
    }

    /**
     * 处理每一项item
     */
    override fun onAdapterConvert(helper: BaseViewHolder, item: HomeworkMenuBean) {
        helper.apply {
            val ivIcon = getView<ImageView>(R.id.iv_item_icon)
            val tvText = getView<TextView>(R.id.tv_item_text)
            // Both the icon's selected state and the text come from isSelected, so the two always
            // agree.
            if (item.isSelected) {
                ivIcon.isSelected = true
                tvText.text = item.selectTextString
            } else {
                ivIcon.isSelected = false
                tvText.text = item.normalTextString
            }
            ivIcon.setImageResource(item.iconResSelector)

            // Without this registration the child-click listener set in setAdapterClick never
            // receives clicks on item_view.
            addOnClickListener(R.id.item_view)

            // A disabled view does not perform clicks, so isClickEnable = false keeps the row
            // visible but stops its callback.
            getView<ConstraintLayout>(R.id.item_view).isEnabled = item.isClickEnable
        }
    }


    /**
     * Rows come back in a fixed order: answer, good show, help correct, modify. The answer row is
     * always unselected and enabled, and the modify row is always unselected.
     */
    fun initDataList(goodShowIsSelect: Boolean,
                     goodShowClickEnable: Boolean,
                     helpCorrectIsSelect: Boolean,
                     helpCorrectClickEnable: Boolean,
                     sendModifyClickEnable: Boolean): MutableList<HomeworkMenuBean> {
        val dataList = mutableListOf<HomeworkMenuBean>()
        dataList.add(HomeworkMenuBean(
                false, true, R.drawable.shape_icon_set_answer_selector, "设为答案",
                "设为答案"))
        dataList.add(HomeworkMenuBean(
                goodShowIsSelect, goodShowClickEnable, R.drawable.shape_icon_good_show_selector, "取消优展",
                "设为优展"))
        dataList.add(HomeworkMenuBean(
                helpCorrectIsSelect, helpCorrectClickEnable, R.drawable.shape_icon_help_correct_selector, "取消帮批",
                "邀ta帮批"))
        dataList.add(HomeworkMenuBean(
                false, sendModifyClickEnable, R.drawable.shape_icon_start_modify_selector, "发还修正",
                "发还修正"))
        return dataList
    }

    /**
     * 数据格式
     * iconResSelector: 图标
     * selectTextString：item选中时的文字
     * normalTextString：item默认文字
     * isSelected: item是否选中
     * isClickEnable: item是否可点击
     */
    data class HomeworkMenuBean(var isSelected: Boolean, var isClickEnable: Boolean, var iconResSelector: Int,
                                var selectTextString: String, var normalTextString: String)

}
