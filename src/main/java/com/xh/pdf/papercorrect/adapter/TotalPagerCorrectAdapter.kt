/*
 * Binds each student's homework into one list row. It loads the thumbnail image, picks a tag icon
 * from the self-evaluation code, shows the student name, toggles the attention and good-show tags,
 * and registers a click on the row layout. findStuPositionByStuId maps a student id back to its
 * row index by scanning the adapter data.
 */
package com.xh.pdf.papercorrect.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean
import com.xh.pdf.papercorrect.util.thumbnail

/**
 * 备注:作业列表适配器
 */
class TotalPagerCorrectAdapter(data: List<StuHomeworkResBean.StuHomeworkBean>?) : BaseQuickAdapter<StuHomeworkResBean.StuHomeworkBean, BaseViewHolder>(
    R.layout.layout_item_total_pager_correct, data){

    override fun convert(helper: BaseViewHolder?, item: StuHomeworkResBean.StuHomeworkBean?) {
        // A null item leaves the row unbound.
        if (item == null) return
        helper?.apply {
            //渲染图片
            SmartGlideUtil2.loadImageList(item.thumbnail?.let { it.thumbnail() },
                getView<ImageView>(R.id.iv_pager_thumb))
            //设置标签
            with(getView<ImageView>(R.id.iv_self_evaluation_tag)){
                // The icon is set inside each branch, and the branch result becomes the
                // visibility. For example, selfEvaluation 1 shows the general-quality tag, while
                // null or 3 hides the view.
                visibility = when(item.selfEvaluation){
                    0 -> {
                        setImageResource(R.drawable.icon_high_quality_tag)
                        View.VISIBLE
                    }
                    1 -> {
                        setImageResource(R.drawable.icon_general_quality_tag)
                        View.VISIBLE
                    }
                    2 -> {
                        setImageResource(R.drawable.icon_incomplete_tag)
                        View.VISIBLE
                    }
                    else -> View.GONE
                }
            }
            setText(R.id.tv_stu_name,item.studentName)
            // attention is nullable, so null behaves the same as false here.
            setGone(R.id.iv_attention_tag, item.attention == true)
            // Only a weight of exactly 100 toggles the good-show tag.
            setGone(R.id.iv_good_show_tag, item.weight == 100)
            addOnClickListener(R.id.cl_item_layout)
        }
    }

    /**
     * 根据当前选中的学生id查找学生的position
     */
    fun findStuPositionByStuId(stuId: Int?):Int {
        // Linear scan that returns the first matching index, or -1 when nothing matches, including
        // an empty list.
        data.forEachIndexed() { index, stuHomeworkBean ->
            if (stuId == stuHomeworkBean.studentId) {
                return index
            }
        }
        return -1
    }

}
