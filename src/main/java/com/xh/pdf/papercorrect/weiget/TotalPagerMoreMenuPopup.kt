/*
 * Shows a popup of homework settings for whole-paper mode: answer visibility, scoring, submission
 * and a submission deadline. initDataList builds the rows from current settings and stores the
 * submit state and deadline that later clicks rely on, so it must run before the menu is used.
 * initAdapterLayout picks a layout for each row type, and onAdapterConvert binds each row. Clicks
 * reach onItemClick, which finds the setting by the row's title text and passes an
 * EditDocSettingReqBean holding just that change to the matching callback. The popup never flips a
 * row itself, and rows change only when the list is rebuilt.
 */
package com.xh.pdf.papercorrect.weiget

import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.comm.weiget.BaseMultiMenuPopup
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import java.util.Date

/**
 * 全卷模式更多菜单
 */
class TotalPagerMoreMenuPopup(context: Context, view: View) :
    BaseMultiMenuPopup<HomeworkDocMoreItemBean>(context, view) {
    /**
     * 允许提交的截止日期
     */
    private var mDeadline: Long? = null

    /**
     * 允许学生提交
     */
    private var mEnabledSubmit: Boolean? = null

    /**
     * 老师答案可见改变
     */
    var onTeaAnswerSwitch: ((DocCommonReqManager.EditDocSettingReqBean) -> Unit)? = null

    /**
     * 评分权限改变
     */
    var onScorePermissionSwitch: ((DocCommonReqManager.EditDocSettingReqBean) -> Unit)? = null

    /**
     * 提交权限改变
     */
    var onSubmitPermissionSwitch: ((DocCommonReqManager.EditDocSettingReqBean) -> Unit)? = null

    /**
     * 提交截止时间
     */
    var onTimeSetCallback: ((DocCommonReqManager.EditDocSettingReqBean) -> Unit)? = null

    /**
     * The keys are row types (0 title, 1 switch, 2 text) and must match the type values given in
     * initDataList.
     */
    override fun initAdapterLayout(): ArrayMap<Int, Int> {
        val map = ArrayMap<Int, Int>()
        map[0] = R.layout.layout_homework_doc_more_tea_title
        map[1] = R.layout.layout_homework_doc_more_tea_switch
        map[2] = R.layout.layout_homework_doc_more_tea_text
        return map
    }

    override fun setAdapterClick() {
        // Child clicks fire only for views registered in onAdapterConvert. Title rows and disabled
        // text rows register none, so they never reach onItemClick.
        mMoreAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_view -> {
                    mMoreAdapter?.getItem(position)?.apply {
                        onItemClick(this, view)
                    }
                }
            }
        }
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: HomeworkDocMoreItemBean) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.textString
        // isSelect drives both the title's selected state and, for switch rows, the switch.
        tvTitle.isSelected = item.isSelect
        when (helper.itemViewType) {
            0 -> {}
            1 -> { //开关的Item
                helper.addOnClickListener(R.id.item_view)
                helper.getView<SwitchCompat>(R.id.switch_compat).isChecked = item.isSelect
            }
            2 -> { //提交截止时间item
                // A disabled text row gets grey text and no click registration, so tapping it does
                // nothing.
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

    private fun onItemClick(item: HomeworkDocMoreItemBean, view: View) {
        // The title text picks the branch. Renaming a title in initDataList without changing it
        // here would send that row's clicks to the deadline branch.
        when (item.textString) {
            "答案" -> {
                // The request carries the opposite of the row's current state. The switch on
                // screen changes only after the caller rebuilds the list.
                onTeaAnswerSwitch?.invoke(
                    DocCommonReqManager.EditDocSettingReqBean(
                        enabledShowAnswer = !item.isSelect
                    )
                )
            }
            "打分" -> {
                onScorePermissionSwitch?.invoke(
                    DocCommonReqManager.EditDocSettingReqBean(
                        enabledScoring = !item.isSelect
                    )
                )
            }
            "提交" -> {
                // The local submit state updates at once, so a deadline click before the menu
                // refreshes already sees the new state.
                mEnabledSubmit = !item.isSelect
                onSubmitPermissionSwitch?.invoke(
                    DocCommonReqManager.EditDocSettingReqBean(
                        enabledSubmit = !item.isSelect,
                        //关闭时传0清除截止时间
                        deadline = if (mEnabledSubmit == false) 0L else null
                    )
                )
            }
            else -> { //提交定时截止Item
                // Both null and false block the dialog, because the check is for true.
                if (mEnabledSubmit != true) {
                    //关闭状态无法设置定时截止时间
                    ToastUtils.showLongSafe("请先开启提交权限")
                    return
                }
                val dialog = TotalPagerSetEndTimeDialog()
                val bundle = Bundle()
                // The dialog opens at the stored deadline. With no deadline (null or 0) it opens
                // at the current time instead.
                bundle.putLong("deadline", (mDeadline ?: 0L).let {
                    return@let if (it == 0L) {
                        System.currentTimeMillis()
                    } else {
                        it
                    }
                })
                dialog.arguments = bundle
                // The dialog is dismissed before the request is sent. Cancelling sends 0L, the
                // same value that clears the deadline when submission is turned off.
                dialog.mTimeSetCallback = { deadline, isSetTime ->
                    dialog.dismissAllowingStateLoss()
                    onTimeSetCallback?.invoke(
                        DocCommonReqManager.EditDocSettingReqBean(
                            deadline = if (isSetTime) {
                                deadline
                            } else { //取消设置
                                0L
                            }
                        )
                    )
                }
                dialog.removeAndShowDialog("TotalPagerSetEndTimeDialog")
            }
        }
    }

    /**
     * Shows a two-button confirmation. Only the second button runs the given action, and the first
     * just closes the dialog.
     */
    private fun showTwiceRemindDialog(remindMsg: String, function: () -> Unit) {
        CommonDialogHelper.getInstance()
            .setFirstButtonText("返回")
            .setSecButtonText("确定")
            .setTitle("")
            .setMsgContent(remindMsg)
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {}

                override fun secButtonClick() {
                    function.invoke()
                }
            })
            .show(false)
    }

    /**
     * 更新菜单数据
     * @param mDeadline 提交截止时间
     */
    fun initDataList(
        enabledShowAnswer: Boolean?,
        enabledScoring: Boolean?,
        mEnabledSubmit: Boolean?,
        mDeadline: Long?,
    ): List<HomeworkDocMoreItemBean> {
        // These are kept so onItemClick can check the submit state and seed the deadline dialog.
        this.mDeadline = mDeadline
        this.mEnabledSubmit = mEnabledSubmit
        val mDataList = mutableListOf<HomeworkDocMoreItemBean>()
        mDataList.add(
            HomeworkDocMoreItemBean(
                type = 1,
                textString = "答案",
                isSelect = enabledShowAnswer ?: false,
                isClickEnable = true
            )
        )
        mDataList.add(
            HomeworkDocMoreItemBean(
                type = 1,
                textString = "打分",
                isSelect = enabledScoring ?: false,
                isClickEnable = true
            )
        )
        mDataList.add(
            HomeworkDocMoreItemBean(
                type = 1,
                textString = "提交",
                isSelect = mEnabledSubmit ?: false,
                isClickEnable = true
            )
        )
        // The deadline row exists only while submission is on. A non-zero deadline shows as the
        // formatted time followed by " 关闭". A null or 0 deadline shows the prompt "提交定时截止".
        if (mEnabledSubmit == true) {
            mDataList.add(
                HomeworkDocMoreItemBean(
                    type = 2,
                    textString = mDeadline?.takeIf { it != 0L }?.let {
                        TimeUtil.getYear2MinuteHengFromDate(Date(it)) + " 关闭"
                    } ?: "提交定时截止",
                    isSelect = false,
                    isClickEnable = true
                )
            )
        }
        // The list is returned and not set on the adapter here, so the caller must pass it on to
        // show it.
        return mDataList
    }
}
