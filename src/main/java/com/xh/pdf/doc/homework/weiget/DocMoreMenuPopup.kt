/*
 * Builds and drives a settings and actions menu for a homework document: initDataList produces
 * rows of three types, initAdapterLayout maps each type to a layout, onAdapterConvert binds title,
 * switch and text rows, and a tapped row is routed by its label text to one of the public
 * callbacks. Switch rows send an EditDocSettingReqBean with the toggled value, and the collect-all
 * row asks for confirmation first. A callback left null makes its row's tap do nothing.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.comm.weiget.BaseMultiMenuPopup
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.Utils
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.EditDocSettingReqBean
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.HomeworkDetailBean

class DocMoreMenuPopup(context: Context, view: View) : BaseMultiMenuPopup<HomeworkDocMoreItemBean>(context, view) {

    //导出
    var onExportToPdfClick: (() -> Unit)? = null

    //答案开关
    var onTeaAnswerSwitch:((EditDocSettingReqBean) ->Unit)? = null
    //分数权限开关
    var onScorePermissionSwitch:((EditDocSettingReqBean) ->Unit)? = null

    //设置作答限时
    var onSubmitLimitTimeClick: ((View) -> Unit)? = null

    //一键收取点击
    var onCollectAllClick: ((EditDocSettingReqBean) -> Unit)? = null

    //截止上交
    var onDeadlineSubmitClick: (() -> Unit)? = null

    /**
     * Keys match the type numbers passed in initDataList: 0 title, 1 switch, 2 text.
     */
    override fun initAdapterLayout(): ArrayMap<Int, Int> {
        val map = ArrayMap<Int, Int>()
        map[0] = R.layout.layout_homework_doc_more_tea_title
        map[1] = R.layout.layout_homework_doc_more_tea_switch
        map[2] = R.layout.layout_homework_doc_more_tea_text
        return map
    }


    override fun onAdapterConvert(helper: BaseViewHolder, item: HomeworkDocMoreItemBean) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.textString
        tvTitle.isSelected = item.isSelect
        // Title rows (type 0) only get text and no click listener, so tapping them does nothing.
        when (helper.itemViewType) {
            1 -> {
                helper.addOnClickListener(R.id.item_view)
                val switch = helper.getView<SwitchCompat>(R.id.switch_compat)
                switch.isChecked = item.isSelect
            }
            2 -> {
                // Disabled text rows get grey text and no click listener, for example 已全部收取 once
                // everything was collected.
                if (item.isClickEnable) {
                    helper.itemView.isEnabled = true
                    tvTitle.isEnabled = true
                    tvTitle.setTextColor(Utils.getColor(R.color.color_333333))
                    helper.addOnClickListener(R.id.item_view)
                } else {
                    helper.itemView.isEnabled = false
                    tvTitle.setTextColor(Utils.getColor(R.color.color_999999))
                    tvTitle.isEnabled = false
                }

            }

        }

    }

    override fun setAdapterClick() {
        mMoreAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_view -> mMoreAdapter?.getItem(position)?.let {
                    onItemClick(it,view)
                }
            }
        }
    }

    private fun onItemClick(item: HomeworkDocMoreItemBean,view: View) {
        // Dispatch relies on exact label text, so renaming a label in initDataList without
        // updating this when silently drops its taps.
        when (item.textString) {
            "打分" -> {
                // The request carries the inverse of the shown state: a switch that is now on
                // sends enabledScoring = false.
                onScorePermissionSwitch?.invoke(EditDocSettingReqBean(enabledScoring = !item.isSelect))
            }
            "答案" -> {
                onTeaAnswerSwitch?.invoke(EditDocSettingReqBean(enabledShowAnswer = !item.isSelect))
            }
            "导出" -> {
                onExportToPdfClick?.invoke()
            }
            "截止上交" -> {
                onDeadlineSubmitClick?.invoke()
            }
           "作答限时" -> {
                onSubmitLimitTimeClick?.invoke(view)
            }


            "全部收取" -> {
                // Confirmation comes first; the callback runs only when the second button is
                // pressed, and enabledForceSubmit is always true.
                showTwiceRemindDialog("一键收取所有学生的答案？") {
                    onCollectAllClick?.invoke(EditDocSettingReqBean(enabledForceSubmit = true))
                }
            }
        }
    }

    private fun showTwiceRemindDialog(remindMsg: String, function: () -> Unit) {
        CommonDialogHelper.getInstance().setFirstButtonText("返回")
            .setSecButtonText("确定").setTitle("").setMsgContent(remindMsg)
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {}
                override fun secButtonClick() { function.invoke() }
            }).show(false)
    }



    /**
     * 初始化数据列表
     */
    fun initDataList(detailBean: HomeworkDetailBean?): MutableList<HomeworkDocMoreItemBean> {
        // The order here is the display order; the answer and scoring switches start from the
        // detail values and default to off when detailBean or the field is null.
        val topSet = mutableListOf<HomeworkDocMoreItemBean>()
        topSet.add(HomeworkDocMoreItemBean(1, "答案",  detailBean?.enabledShowAnswer?:false, true))
        topSet.add(HomeworkDocMoreItemBean(1, "打分",  detailBean?.enabledScoring?:false, true))
        topSet.add(HomeworkDocMoreItemBean(2, "作答限时", false, true))
        topSet.add(HomeworkDocMoreItemBean(2, "截止上交", false, true))
        topSet.add(HomeworkDocMoreItemBean(0, "操作", false, false))
        topSet.add(HomeworkDocMoreItemBean(2, "导出", false, true))
        // Once a force submit is recorded, the collect row is swapped for a disabled 已全部收取 label
        // that matches no branch in onItemClick.
        if (detailBean?.enabledForceSubmit == true) {
            topSet.add(HomeworkDocMoreItemBean(2, "已全部收取", false, false))
        } else {
            topSet.add(HomeworkDocMoreItemBean(2, "全部收取", false, true))
        }

        return topSet
    }
}
