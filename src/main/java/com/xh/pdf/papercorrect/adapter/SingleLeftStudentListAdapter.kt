/*
 * Left-hand student list for shared correction. Each row shows the name, score, pin, attention,
 * corrected and self-evaluation marks, and a highlight when its studentId equals mSelectStuId. The
 * selection is held only in mSelectStuId: callers set it, clearSelect resets it, and the lookup
 * helpers scan the data list by studentId. getPositionTriple works out previous/next navigation
 * and a remaining count from how many students have a status above zero.
 */
package com.xh.pdf.papercorrect.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean
import com.xh.pdf.papercorrect.weiget.SelfEvaluationDialog

/**
 * 公有批改左边学生列表适配器
 * */
class SingleLeftStudentListAdapter(data: List<StuHomeworkBean>?) : BaseQuickAdapter<StuHomeworkBean, BaseViewHolder>(R.layout.layout_item_stu_pager_answer, data) {
    /**
     * Id of the highlighted student, where null means none; convert, the pin logic and the lookups
     * compare it with studentId.
     */
    var mSelectStuId: Int? = null
    var mSelectSortType: String? = null
    /**
     * Work id passed to HelpCorrectUserIdsHelper to decide the help-correct tag; it stays empty
     * until a caller sets it.
     */
    var mWorkId: String = ""

    override fun convert(helper: BaseViewHolder?, item: StuHomeworkBean?) {
        if (item == null) return
        helper?.let {
            //帮改标识
            helper.setVisible(R.id.iv_help_correct_tag, HelpCorrectUserIdsHelper.isInCorrectUserIds(mWorkId, item.studentId))
            //学生名称等
            val tvStuName = helper.getView<TextView>(R.id.tv_stu_name)
            val clLeft = helper.getView<View>(R.id.cl_item_layout)
            setStuNameView(tvStuName, clLeft, item)
            //申诉标识
            helper.setVisible(R.id.iv_appeal_tag, false)
            helper.setVisible(R.id.tv_appeal_tag, false)
            //图钉标识
            val iv = helper.getView<ImageView>(R.id.btn_tuding)
            setTuDingTagView(iv, item)
            //关注标识
            val ivAttentionTag = helper.getView<ImageView>(R.id.iv_attention_tag)
            setAttentionTagView(ivAttentionTag, item)
            //已批改标识
            val ivIsCorrectedTag = helper.getView<ImageView>(R.id.iv_is_corrected_tag)
            setCorrectedTagView(ivIsCorrectedTag, item)
            //学生得分
            val tvStuScoreOrTime = helper.getView<TextView>(R.id.tv_stu_score_or_time)
            setStuScoreView(tvStuScoreOrTime, item)
            //自评标识
            val tvSelfEvaluationTag = helper.getView<TextView>(R.id.tv_self_evaluation_tag)
            setSelfEvaluationTagView(tvSelfEvaluationTag, item)
            //当前选中的学生
            helper.setVisible(R.id.background_view, item.studentId == mSelectStuId)
            // Taps on the pin and on the whole row reach the adapter's item-child click listener.
            helper.addOnClickListener(R.id.btn_tuding)
            helper.addOnClickListener(R.id.cl_item_layout)
        }
    }

    private fun setTuDingTagView(view: ImageView, item: StuHomeworkBean?) {
        val isTuDing = item?.marked
        // The pin is visible for a pinned student or the selected one, but isSelected is true only
        // when pinned, so a selected unpinned row shows an unselected pin.
        view.visibility = if (isTuDing == true || item?.studentId == mSelectStuId) View.VISIBLE else View.GONE
        view.isSelected = isTuDing == true
    }

    private fun setStuScoreView(view: TextView, item: StuHomeworkBean?) {
        view.visibility = if (item?.totalScore == null) View.GONE else View.VISIBLE
        view.text = item?.totalScore.toString()
    }

    private fun setSelfEvaluationTagView(view: TextView, item: StuHomeworkBean?) {
        // Hidden only for status 2, the same status that shows the corrected tag.
        view.visibility = if (item?.status == 2) View.GONE else View.VISIBLE
        val selfEvaluationList = SelfEvaluationDialog.mSelfEvaluationList
        // selfEvaluation 1 and 2 use those indices of SelfEvaluationDialog.mSelfEvaluationList;
        // any other value, null included, uses index 0, so the list needs at least three entries.
        view.text = when (item?.selfEvaluation) {
            1 -> {
                selfEvaluationList[1]
            }
            2 -> {
                selfEvaluationList[2]
            }
            else -> {
                selfEvaluationList[0]
            }
        }
    }

    private fun setAttentionTagView(view: ImageView, item: StuHomeworkBean?) {
        view.visibility = if (item?.attention == true) View.VISIBLE else View.GONE
    }

    private fun setCorrectedTagView(view: ImageView, item: StuHomeworkBean?) {
        //已完成批改
        view.visibility = if (item?.status == 2) View.VISIBLE else View.GONE
    }

    private fun setStuNameView(view: TextView, mLayoutLeft: View, item: StuHomeworkBean?) {
        // 学生名称
        view.text = item?.studentName
    }

    /**
     * 清除当前选中的学生，同时刷新
     */
    fun clearSelect() {
        // Clears the selection only if a row matches it, then refreshes row 0 and the matched row;
        // if nothing matches, mSelectStuId and the list stay unchanged.
        val datas = data
        for (i in datas.indices) {
            val dataBean = datas[i]
            if (dataBean.studentId == mSelectStuId) {
                mSelectStuId = null

                // 刷新第一项和原选中项
                notifyItemChanged(0)
                notifyItemChanged(i)
                return
            }
        }
    }

    /**
     * 当前选中的学生
     */
    fun getStuInfoById(): StuHomeworkBean? {
        val data = data
        for (dataBean in data) {
            if (dataBean.studentId == mSelectStuId) {
                return dataBean
            }
        }
        return null
    }

    /**
     * 通过id获取学生position
     */
    fun getStuPosition(stuId: Int? = mSelectStuId): Int {
        // The default argument reads mSelectStuId at call time; the result is a data index without
        // the header offset, or -1.
        val data = data
        for (i in data.indices) {
            val dataBean = data[i]
            if (dataBean.studentId == stuId) return i
        }
        return -1
    }

    /**
     * 用重新请求到的作答替换列表中同一学生的条目并刷新该条目
     */
    fun getItemPositionChildDataBean(homeworkAppea: StuHomeworkBean) {
        val position = getStuPosition(homeworkAppea.studentId)
        if (position < 0) return
        data[position] = homeworkAppea
        // The header count is added to turn the data index into an adapter position.
        notifyItemChanged(position + headerLayoutCount)
    }

    /**
     * 通过位置获取：当前位置是否可以上一个/下一个
     * 上一个  dropPrevious
     * 下一个  dropNext
     * 剩余多少需要批改 submitCount
     */
    fun getPositionTriple(position: Int): Triple<Boolean, Boolean, Int> {
        // With 5 submitted students, position 0 gives (false, true, 4) and position 4 gives (true,
        // false, 0); position is compared with the submitted count, not with the data size.
        val dropPrevious = position > 0
        val totalSubmitStuCount = totalSubmitStuCount
        val dropNext = position != totalSubmitStuCount - 1
        return Triple(dropPrevious, dropNext, totalSubmitStuCount - position - 1)
    }

    /**
     * 提交过（答案）的学生总数
     */
    private val totalSubmitStuCount: Int
        get() {
            var totalSubmitStuCount = 0
            val datas = data
            for (dataBean in datas) {
                // A null status counts as 0, so only positive statuses count as submitted.
                if ((dataBean.status ?: 0) > 0) totalSubmitStuCount++
            }
            return totalSubmitStuCount
        }

}
