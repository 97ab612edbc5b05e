/*
 * Lists student answers as "class-stuName" rows, shows score and correction icon by status, and
 * keeps one selected student by stuId. A click on another row clears the old selection, stores the
 * new stuId, redraws the clicked row and fires onStuItemClick. getCurrentStuInfo returns the first
 * item in data with the selected id, or null.
 */
package com.xh.pdf.doc.homework.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.pdf.doc.homework.bean.other.DocAnswerBean
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType

class DocReviewStudentListAdapter(data: MutableList<DocAnswerBean>?)
    : BaseQuickAdapter<DocAnswerBean, BaseViewHolder>(R.layout.item_doc_review_student,data) {

    var onStuItemClick:((StuInfo:DocAnswerBean)->Unit)? = null

    /**
     * -1 means no student is selected.
     */
    private var selectStuId = -1

    fun getCurrentStuInfo():DocAnswerBean?{
        return data.firstOrNull {
            it.stuId == selectStuId
        }
    }

    private fun setCurrentStuInfo(currentStuInfo: DocAnswerBean?) {
        if (currentStuInfo!=null){
            selectStuId = currentStuInfo.stuId
        }else{
            resetSelectStuId()
        }
    }
    private fun resetSelectStuId(){
        selectStuId = -1
    }


    fun clearSelect(){
        val size = data.size
        for (i in 0 until size) {
            val cpTem = data[i]
            if (cpTem.stuId == selectStuId){
                resetSelectStuId()
                notifyItemChanged(i)
                break
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: DocAnswerBean?) {
        item ?: return
        helper ?: return

        //获取控件

        val tvStuName = helper.getView<TextView>(R.id.tv_stu_name)
        val ivCorrect = helper.getView<ImageView>(R.id.iv_correct)
        val tvScore: TextView = helper.getView(R.id.tv_score)
        tvScore.typeface = FontProvider.getTypeface(FontType.DIN_BOLD)
        // Only the first answer's isScoreStatus decides whether the score is shown; a null or
        // empty answers list counts as false.
        val scoreStatus = item.answers?.takeIf {
            it.isNotEmpty()
        }?.get(0)?.isScoreStatus ?: false
        val isCurrentStu = item.stuId == selectStuId


        val classAndName = String.format("%s-%s",item.className,item.stuName)
        tvStuName.text = classAndName

        tvScore.visibility = View.INVISIBLE
        ivCorrect.visibility = View.INVISIBLE
        // Status 3 and 4 show the correction icon, selected only for 4; status 2 and 5 show only
        // the score; any other status leaves both hidden.
        when(item.status){
            3, 4 -> {
                if(scoreStatus){
                    tvScore.visibility = View.VISIBLE
                }
                ivCorrect.visibility = View.VISIBLE
                tvScore.text = item.finalScore.toString()
                ivCorrect.isSelected = item.status==4
            }
            2, 5 ->{
                if(scoreStatus){
                    tvScore.visibility = View.VISIBLE
                }
                tvScore.text = item.finalScore.toString()
            }
        }

        helper.itemView.isSelected = isCurrentStu

        helper.itemView.setOnClickListener {
            // isCurrentStu is captured at bind time, so this check depends on the row being
            // rebound after each selection change; a repeat click only reports analytics.
            if (isCurrentStu){
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            clearSelect()
            setCurrentStuInfo(item)
            notifyItemChanged(data.indexOf(item))
            onStuItemClick?.invoke(item)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
