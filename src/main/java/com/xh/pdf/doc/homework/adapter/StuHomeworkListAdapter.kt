/*
 * Binds a list of student homework entries to two row layouts: type 0 is a student row and type 1
 * is a row labelled "教师卷". Callers set the shared state first: mWorkId, the selected list and sort
 * type strings, the selected student id, and the averages passed to updateConfigAfterRefresh.
 * convert then reads that state to decide which tags, pin button and score or time text each row
 * shows. The selection is stored as a student id rather than a position, so the lookup helpers
 * scan data linearly to find the matching row.
 */
package com.xh.pdf.doc.homework.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.weiget.DocLeftDrawerLayout.Companion.mListTypeList
import com.xh.pdf.doc.homework.weiget.DocLeftDrawerLayout.Companion.mSortTypeList

/**
 * BaseMultiItemQuickAdapter chooses the layout from each item's item type, so beans must report 0
 * or 1 to match the two registrations in init.
 */
class StuHomeworkListAdapter(data: MutableList<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>?) : BaseMultiItemQuickAdapter<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.layout_item_tea_doucment)
        addItemType(0, R.layout.layout_item_stu_homework)
    }

    var mWorkId = ""
    var mSelectListType: String? = null
    var mSelectSortType: String? = null

    /**
     * Null means no student is selected, and in that case the type-1 row draws its highlight
     * background instead of a student row.
     */
    var mSelectStuId: Int? = null
    private var mAvgScore: Double? = null
    private var mAvgTimeLength: Double? = null
    var mEnabledScoring: Boolean? = null
    /**
     * When true, setTudingView hides the pin button on every row.
     */
    var mIsGoodShowAdapter: Boolean = false //是否是精选列表

    /**
     * Stores the values only and does not refresh anything. Rows pick up the new averages on their
     * next bind, which the caller must trigger with a notify.
     */
    fun updateConfigAfterRefresh(avgScore: Double?, avgTimeLength: Double?, enabledScoring: Boolean?) {
        mAvgScore = avgScore
        mAvgTimeLength = avgTimeLength
        mEnabledScoring = enabledScoring
    }

    override fun convert(helper: BaseViewHolder?, item: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) {
        if (item == null) {
            return
        }
        // A missing holder maps to -1, which matches neither branch, so that row is left
        // untouched.
        when (helper?.itemViewType ?: -1) {
            0 -> {
                helper?.setVisible(R.id.iv_help_correct_tag, HelpCorrectUserIdsHelper.isInCorrectUserIds(mWorkId, item.studentId))

                //学生姓名显示
                setStuNameView(helper?.getView(R.id.tv_stu_name), helper?.getView(R.id.cl_item_layout), item)
                // An appealFlag of 0 shows the appeal tags and hides every other tag, while any
                // other value shows the normal tags. Both branches set every tag view explicitly
                // because recycled rows may still carry state from an earlier item.
                if (item.appealFlag != 0) {
                    helper?.setVisible(R.id.iv_appeal_tag, false)
                    helper?.setVisible(R.id.tv_appeal_tag, false)
                    //最外层
                    setAttentionTagView(helper?.getView(R.id.iv_attention_tag), item)

                    //右[topRv]
                    setTudingView(helper?.getView(R.id.btn_tuding), item)

                    //右[topCl]
                    setScoreOrTimeView(helper?.getView(R.id.tv_stu_score_or_time), item)

                    //右[bottomCl]
                    setModifyTagView(helper?.getView(R.id.iv_stu_modify), item)
                    setCorrectedTagView(helper?.getView<ImageView>(R.id.iv_is_corrected_tag), item)
                    setModifyTag2View(helper?.getView(R.id.iv_stu_modify2), item)
                } else {
                    helper?.setVisible(R.id.iv_appeal_tag, true)
                    helper?.setVisible(R.id.tv_appeal_tag, true)
                    helper?.setVisible(R.id.iv_attention_tag, false)
                    helper?.setVisible(R.id.btn_tuding, false)
                    helper?.setVisible(R.id.tv_stu_score_or_time, false)
                    helper?.setVisible(R.id.iv_stu_modify, false)
                    helper?.setVisible(R.id.iv_is_corrected_tag, false)
                    helper?.setVisible(R.id.iv_stu_modify2, false)
                }

                //背景颜色
                helper?.setVisible(R.id.background_view, item.studentId == mSelectStuId)

                //事件
                helper?.addOnClickListener(R.id.btn_tuding)
                // Clicks are not handled here; they reach the adapter's child-click listener
                // through these registered ids.
                helper?.addOnClickListener(R.id.cl_item_layout)
            }
            1 -> {
                //学生姓名显示
                helper?.setText(R.id.tv_stu_name, "教师卷")
                // The average is shown only on list tabs 0 and 1; see setAvgScoreOrTimeView.
                setAvgScoreOrTimeView(helper?.getView(R.id.tv_stu_avg))

                //背景颜色
                helper?.setVisible(R.id.background_view, mSelectStuId == null)

                //事件
                helper?.addOnClickListener(R.id.cl_item_layout)
            }
        }
    }

    private fun setAttentionTagView(view: ImageView?, item: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) {
        // A null status counts as 0, so the attention tag shows only when status is above 0 and
        // attention is exactly true.
        val isSubmit = (item.status ?: 0) > 0
        val isAttention = item.attention == true
        view?.visibility = if (isSubmit && isAttention) View.VISIBLE else View.GONE
    }

    private fun setCorrectedTagView(view: ImageView?, item: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) {
        // Only status 2 shows the corrected tag. On list tab 0 it is also hidden when resubmitFlag
        // is true, and setModifyTag2View shows the resubmit tag instead.
        val isSubmit = (item.status ?: 0) == 2
        val resubmitCondition = if (mSelectListType == mListTypeList[0]) item.resubmitFlag == true else false

        view?.visibility = if (isSubmit && !resubmitCondition) View.VISIBLE else View.GONE
    }

    private fun setStuNameView(view: TextView?, itemView: View?, item: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) {
        view?.text = item.studentName

        // The name and the whole row are enabled when status is non-zero or submitContent is
        // non-empty. For example, status 0 with empty content yields a disabled row.
        val isLive = (item.status ?: 0) != 0
        val isStuHaveRealName = isLive || !TextUtils.isEmpty(item.submitContent)

        view?.isEnabled = isStuHaveRealName
        itemView?.isEnabled = isStuHaveRealName
    }

    private fun setAvgScoreOrTimeView(view: TextView?) {
        val listTypeList = mListTypeList
        val sortTypeList = mSortTypeList
        view?.visibility = if (mSelectListType == listTypeList[0] || mSelectListType == listTypeList[1]) View.VISIBLE else View.GONE
        // Sort types 0 and 1 both show the average time and type 2 shows the average score. Any
        // other sort type leaves the previous text in place. For example, mAvgTimeLength 125.7
        // becomes 125 through toLong and displays as "均2′5″".
        if (mSelectSortType == sortTypeList[0]) {
            //用时 多到少
            view?.text = "均" + second2Time(mAvgTimeLength?.toLong() ?: 0)
        } else if (mSelectSortType == sortTypeList[1]) {
            //用时 少到多
            view?.text = "均" + second2Time(mAvgTimeLength?.toLong() ?: 0)
        } else if (mSelectSortType == sortTypeList[2]) {
            //分数多到少
            var avgScoreStr = String.format("%.1f", mAvgScore ?: 0.0)
            // With mAvgScore null, this shows "均0.0" from the 0.0 fallback.
            view?.text = "均$avgScoreStr"
        }
    }

    private fun setTudingView(view: ImageView?, item: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) {
        val listTypeList = mListTypeList
        // Only list tabs 0, 1 and 4 can show the pin. It is visible for a submitted entry outside
        // the featured list when the entry is marked or is the currently selected student. The
        // selected state always mirrors marked.
        val isTuDingTab = mSelectListType == listTypeList[0] || mSelectListType == listTypeList[1] || mSelectListType == listTypeList[4]
        val isSubmit = if (isTuDingTab) (item.status ?: 0) != 0 else false
        view?.visibility =
                if (isSubmit && !mIsGoodShowAdapter && (item.marked == true || item.studentId == mSelectStuId))
                    View.VISIBLE
                else
                    View.GONE
        view?.isSelected = item.marked == true
    }

    private fun setModifyTagView(view: ImageView?, item: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) {
        // The modify tag appears only on list tab 3, and its selected state reflects whether
        // correctFlag equals 1.
        val correctTab = mSelectListType == mListTypeList[3]
        val correct = item.correctFlag == 1
        view?.visibility = if (correctTab) View.VISIBLE else View.GONE
        view?.isSelected = correct
    }

    private fun setModifyTag2View(view: ImageView?, item: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) {
        val listTypeList = mListTypeList
        val resubmitTab = mSelectListType == listTypeList[0]
        val resubmit = item.resubmitFlag == true
        view?.visibility = if (resubmitTab && resubmit) View.VISIBLE else View.GONE
    }

    private fun setScoreOrTimeView(view: TextView?, item: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) {
        val sortTypeList = mSortTypeList
        val listTypeList = mListTypeList
        val isTuDingTab = mSelectListType == listTypeList[0] || mSelectListType == listTypeList[1] || mSelectListType == listTypeList[4]
        // Outside tabs 0, 1 and 4, isSubmit is false, so the score or time text stays hidden
        // whatever the sort type.
        val isSubmit = if (isTuDingTab) (item.status ?: 0) != 0 else false

        var show = false
        if (mSelectSortType == sortTypeList[0]) {
            //用时 多到少
            view?.text = second2Time(item.timeCostSeconds ?: 0)
            // Text is written even for a null time, showing "0″", but show stays false so the view
            // is hidden.
            show = isSubmit && item.timeCostSeconds != null
        } else if (mSelectSortType == sortTypeList[1]) {
            //用时 少到多
            view?.text = second2Time(item.timeCostSeconds ?: 0)
            show = isSubmit && item.timeCostSeconds != null
        } else if (mSelectSortType == sortTypeList[2]) {
            //分数多到少
            view?.text = item.totalScore.toString()
            // A null totalScore would render as "null", but show is false in that case, so it is
            // never visible.
            show = isSubmit && item.totalScore != null
        }
        view?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Clears the selection only if some row holds the selected id, then refreshes position 0 and
     * the old selected row. If nothing matches, mSelectStuId is left unchanged.
     */
    fun clearSelect() {
        for (index in 0 until data.size) {
            val item = data[index]
            if (item.studentId == mSelectStuId) {
                mSelectStuId = null
                notifyItemChanged(0)
                notifyItemChanged(index)
                break
            }
        }
    }

    /**
     * No notify is issued here, so the caller must refresh the list after clearing.
     */
    fun clearData() {
        mSelectStuId = null
        data.clear()
    }

    fun getStuInfoById(): DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean? {
        data.forEach {
            if (it.studentId == mSelectStuId) {
                return it
            }
        }
        return null
    }

    /**
     * Defaults to the selected student and returns -1 when no row has that id.
     */
    fun getStuPosition(stuId: Int? = mSelectStuId): Int {
        for (index in 0 until data.size) {
            val item = data[index]
            if (item.studentId == stuId) {
                return index
            }
        }
        return -1
    }

    /**
     * Returns whether a previous row exists, whether a next one does, and how many remain to the
     * end. With 5 submitted entries, position 2 gives (true, true, 3) and position 5 gives (true,
     * false, 0).
     */
    fun getPositionTriple(position: Int): Triple<Boolean, Boolean, Int> {
        val hasPre = position > 0
        val totalSubmitCount = getTotalSubmitStuCount()
        val nextHasSubmit = position != totalSubmitCount
        return Triple(hasPre, nextHasSubmit, totalSubmitCount - position) //是否有前一个  是否有后一个  距离末尾个数
    }

    private fun getTotalSubmitStuCount(): Int {
        var count = 0
        for (index in 0 until data.size) {
            val item = data[index]
            // An entry counts as submitted when its status is above 0 or its submitContent is
            // non-empty.
            count += if ((item.status ?: 0) > 0 || !TextUtils.isEmpty(item.submitContent)) 1 else 0
        }
        return count
    }

    companion object {
        /**
         * Splits seconds into minutes with ′ and seconds with ″, omitting a zero seconds part. For
         * example, 125 gives "2′5″", 120 gives "2′", 45 gives "45″", and 0 returns "0″" early.
         */
        fun second2Time(secondCount: Long): String {
            var sb = StringBuilder()
            if (secondCount == 0L) {
                return "0″"
            }
            val sec = secondCount % 60
            val min = secondCount / 60
            if (min > 0) {
                sb.append(min)
                sb.append("′")
            }
            if (sec != 0L) {
                sb.append(sec)
                sb.append("″")
            }
            return sb.toString()
        }
    }

}
