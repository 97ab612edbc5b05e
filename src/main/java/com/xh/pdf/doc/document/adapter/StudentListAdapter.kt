/*
 * Binds students into rows whose enabled state, duration label and attention tag depend on
 * mSortType, matched against sortTypeList entries 0, 1 and 2. The selection is kept by value in
 * selectStuId, not by position, so convert highlights whichever row carries that userId, and
 * clearSelect, getStuInfoById and getSelectStuPosition each find it again by scanning data.
 * getPositionTriple and getSubmitStuCount apply the same per-sort test of whether a student has
 * writing or viewing time, which drives previous/next navigation and the count of remaining
 * students.
 */
package com.xh.pdf.doc.document.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.common.util.Utils
import com.xh.pdf.doc.document.manager.StudentListViewedBean
import com.xh.pdf.doc.document.weiget.StudentListLayout.Companion.sortTypeList

class StudentListAdapter(data: MutableList<StudentListViewedBean>?) :
    BaseQuickAdapter<StudentListViewedBean, BaseViewHolder>(R.layout.layout_item_document_student_list, data) {

    /**
     * -1 means no student is selected; resetSelectStuId restores it.
     */
    var selectStuId = -1 // 选中的学生id

    var selectStuClassRoomId: String? = null // 选中的学生classRoomId

    var selectStuTaskId: String? = null // 选中的学生taskId

    /**
     * Set this before refreshing rows or calling getPositionTriple or getSubmitStuCount, since
     * they all read it directly.
     */
    var mSortType: String = "" // 排序类型


    override fun convert(helper: BaseViewHolder?, item: StudentListViewedBean?) {
        item ?: return
        helper?.let {
            val contentView = it.getView<ConstraintLayout>(R.id.cl_content)
            val tvStuName = it.getView<TextView>(R.id.tv_stu_name)
            tvStuName.text = item.name
            val tvBrowseDuration = it.getView<TextView>(R.id.tv_browse_duration)

            //修改控件的 visibility
            when (mSortType) {
                sortTypeList[0] -> {
                    //排序是 默认顺序
                    tvBrowseDuration.visibility = View.GONE
                    // Under the default order a row stays enabled if it has either a non-zero
                    // timeLength or a non-zero writingSize; only when both are zero or null are
                    // the name and the row disabled, so taps on it do nothing.
                    if ((item.timeLength != null && item.timeLength == 0) || item.timeLength == null) {
                        //时长为 kong
                        if (item.writingSize != null && item.writingSize == 0L)
                        //如果 数量为 0 ，则不可点击
                        {
                            tvStuName.isEnabled = false
                            contentView.isEnabled = false
                        }//如果 数量为 kong ，则不可点击
                        else if (item.writingSize == null) {
                            tvStuName.isEnabled = false
                            contentView.isEnabled = false
                        } else {
                            //如果 数量为 有  ，则可点击
                            tvStuName.isEnabled = true
                            contentView.isEnabled = true
                        }
                    } else {
                        //如果 时长为 有  ，则可点击
                        tvStuName.isEnabled = true
                        contentView.isEnabled = true
                    }

                }
                // Writing-count order enables a row only for a non-zero writingSize, with null
                // treated like zero, and always hides the duration label.
                sortTypeList[1] -> {
                    //排序是 书写数量

                    if (item.writingSize == null || item.writingSize == 0L)
                    //如果 数量为 0 或者 为kong ，则不可点击
                    {
                        tvStuName.isEnabled = false
                        contentView.isEnabled = false
                    } else {
                        //如果 数量为 有  ，则可点击
                        tvStuName.isEnabled = true
                        contentView.isEnabled = true
                    }
                    //设置 时长 为不可见
                    tvBrowseDuration.visibility = View.GONE
                }
                // Duration order shows the formatted time only for a non-zero timeLength, e.g. 125
                // seconds appears as 2′5″; otherwise the row is disabled and the label hidden.
                sortTypeList[2] -> {
                    //排序是 时长

                    if ((item.timeLength != null && item.timeLength == 0) || item.timeLength == null)
                    //如果 时长数量为 0 或者 为kong ，则不可点击
                    {
                        tvStuName.isEnabled = false
                        contentView.isEnabled = false
                        //设置 时长 为不可见
                        tvBrowseDuration.visibility = View.GONE
                    } else {
                        //如果 数量为 有  ，则可点击
                        tvStuName.isEnabled = true
                        contentView.isEnabled = true
                        tvBrowseDuration.text = second2Time(item.timeLength ?: 0)
                        tvBrowseDuration.visibility = View.VISIBLE
                    }

                }

            }


            val btnFollowTeach = it.getView<ImageView>(R.id.btn_tuding)
            // The pin shows for marked students and for the selected one, but its selected state
            // follows marked only, so a selected unmarked student sees an unselected pin.
            btnFollowTeach.visibility =
                if (item.marked == true || item.userId == selectStuId) View.VISIBLE else View.GONE
            btnFollowTeach.isSelected = item.marked == true
            // Clicks on the pin, and on the row below, go to the adapter's child-click listener
            // rather than being handled here.
            it.addOnClickListener(R.id.btn_tuding)


            // Every row gets a background here, transparent unless it holds the selected userId,
            // so recycled views lose an old highlight.
            contentView.setBackgroundColor(
                Utils.getColor(
                    if (selectStuId == item.userId) R.color.color_3082FC else R.color.transparent
                )
            )


            // The attention tag that follows appears only when attention is true and writingSize
            // is above zero, with null counted as zero.
            it.addOnClickListener(R.id.cl_content)

            //特别关注 icon  tag  的显示
            it.setVisible(
                R.id.iv_attention_tag,
                (item.writingSize ?: 0L) > 0L && item.attention == true
            )

        }
    }

    //清除 选择
    fun clearSelect() {
        // Finds the first row holding the selected userId, clears the selection and redraws only
        // that row; if no row matches, the selection fields are left as they were.
        data.forEachIndexed { index, answerBean ->
            answerBean ?: return@forEachIndexed
            if (sameSelectStu(answerBean)) {
                //选中学生被清空
                resetSelectStuId()
                notifyItemChanged(index)
                // Returns from clearSelect itself, not just the lambda, so later rows are not
                // visited.
                return
            }
        }
    }

    fun sameSelectStu(answerBean: StudentListViewedBean): Boolean {
        return answerBean.userId == selectStuId
    }

    fun resetSelectStuId() {
        selectStuId = -1
        selectStuClassRoomId = null

    }

    /**
     * Returns the first student whose userId equals selectStuId, or null if none does.
     */
    fun getStuInfoById(): StudentListViewedBean? {
        return data.find {
            it.userId == selectStuId
        }
    }

    /**
     * 获取当前存在的stu 的position
     */
    fun getSelectStuPosition(): Int {
        // Gives -1 when no row holds the selected userId.
        return data.indexOfFirst { it.userId == selectStuId }
    }


    /**
     * 返回 当前item position 导航的 上/下 item 存在性
     * ，和 剩余item的数量
     */
    fun getPositionTriple(position: Int): Triple<Boolean, Boolean, Int> {
        // hasNextItem asks whether the following row would count under the current sort, using the
        // same test as getSubmitStuCount; the last position, or a null item, yields false.
        val lastItemPosition = data.size - 1
        val hasUpItem = position > 0
        val hasNextItem = if (position != lastItemPosition) {
            getItem(position + 1)?.let {
                when (mSortType) {
                    sortTypeList[0] -> {
                        if ((it.writingSize != null && it.writingSize == 0L) || it.writingSize == null) {
                            //如果 数量为 0 或者 为kong
                            //此处 再次判定 时长也为空
                            it.timeLength != null && it.timeLength != 0
                        } else {
                            //如果 数量为 有  ，则存在下一个元素
                            true
                        }
                    }

                    sortTypeList[1] -> {
                        //排序是 书写数量

                        if (it.writingSize == null || it.writingSize == 0L)
                        //如果 数量为 0 或者 为kong ，则不存在下一个元素（未答题学生）
                        {
                            false
                        } else {
                            //如果 数量为 有  ，则存在下一个元素
                            true
                        }
                    }

                    sortTypeList[2] -> {
                        //排序是 时长

                        if (it.timeLength == null || it.timeLength == 0)
                        //如果 时长为 0 或者 为kong ，则不存在下一个元素（未答题学生）
                        {
                            false
                        } else {
                            //如果 时长为 有  ，则存在下一个元素
                            true
                        }
                    }



                    else -> false
                }

            } ?: false
        } else {
            false
        }
        // Remaining count is the counted students minus those up to and including this position:
        // with 5 students of whom 3 have writing under sort index 1, position 0 gives 3 - 1 = 2.
        return Triple(hasUpItem, hasNextItem, getSubmitStuCount(mSortType) - (position + 1))
    }


    /**
     * 获取答题的学生的数量（除去未答题）
     */
    fun getSubmitStuCount(sortType: String): Int {
        var count = 0
        // The test is chosen by mSortType: default order counts a student with any writing or any
        // viewing time, writing order needs a non-zero writingSize, duration order a non-zero
        // timeLength, and any other sort type counts nobody.
        data.forEach { bean ->
            val result = when (mSortType) {

                sortTypeList[0] -> {
                    //排序是 默认顺序

                    if ((bean.writingSize != null && bean.writingSize == 0L) || bean.writingSize == null) {
                        //如果 默认排序数量为 0 ，则不计数
                        //此处 再次判定 时长也为空
                        bean.timeLength != null && bean.timeLength != 0
                    } else {
                        //如果 数量为 有   ，则计数
                        true
                    }
                }

                sortTypeList[1] -> {
                    //排序是 书写数量

                    if (bean.writingSize == null || bean.writingSize == 0L)
                    //如果 数量为 0 或者 为kong ，则不计数
                    {
                        false
                    } else {
                        //如果 数量为 有  ，则计数
                        true
                    }
                }

                sortTypeList[2] -> {
                    //排序是 时长

                    if (bean.timeLength == null || bean.timeLength == 0)
                    //如果 时长为 0 或者 为kong ，则不计数
                    {
                        false
                    } else {
                        //如果 时长为 有  ，则计数
                        true
                    }
                }

                else -> false

            }
            if (result) {
                count++
            }
        }
        return count
    }

    companion object {
        /**
         * Formats seconds as minutes′ and seconds″ without padding, dropping a zero part: 125
         * gives 2′5″, 120 gives 2′, 45 gives 45″.
         */
        fun second2Time(secondCount: Int): String {
            //获取分钟和秒
            val second = secondCount % 60
            val minute = secondCount / 60
            val stringBuilder = StringBuilder()

            when (secondCount) {
                // Only an exact zero yields 0″, since the other branch would append nothing for
                // it.
                0 -> { //分、秒为空
                    stringBuilder.append("0″")
                }

                else -> {
                    if (minute > 0) {
                        stringBuilder.append("$minute′")
                    }

                    if (second != 0) {
                        stringBuilder.append("$second″")
                    }
                }
            }
            return stringBuilder.toString()

        }

    }


}
