/*
 * Renders a mixed list of status label headers and student answer rows, choosing a view type per
 * item. A label with no students gets an empty layout, a label with students shows its status text
 * and student count, and every other item is bound as a DocAnswerBean. One student is selected at
 * a time, matched by stuId plus classroomId. performClickStu clears the old row, stores the new
 * ids, redraws the new row and asks the callback to scroll to the start page, so the callback must
 * be set before any student row is clicked.
 */
package com.xh.pdf.doc.homework.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.Utils
import com.xh.pdf.cloudbean.bean.CloudBeanStuStatusLabelBean
import com.xh.pdf.doc.homework.bean.other.DocAnswerBean
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType

import kotlin.Triple
import kotlin.math.ceil
import kotlin.math.floor

class DocStudentListAdapter :BaseQuickAdapter<Any,DocStudentListAdapter.StuViewHolder>(R.layout.item_doc_student) {

    companion object{
        private const val TYPE_STATUS_LABEL = 1
        private const val TYPE_STATUS_EMPTY_LABEL = 2
        private const val TYPE_STU_INFO = 3
    }

    /**
     * -1 means nothing is selected; outside code can read but not set it, so selection changes go
     * through performClickStu, clearSelect and clear.
     */
    var selectStuId = -1
        private set
    var selectStuTaskId:String? = null
        private set
    /**
     * When set, it keeps two rows with the same stuId in different classrooms apart.
     */
    private var selectStuClassRoomId:String? = null

    fun getCurrentStuInfo(): DocAnswerBean? {
        return getStuInfoById(selectStuId)
    }

    private fun setCurrentStuInfo(currentStuInfo: DocAnswerBean?) {
        if (currentStuInfo!=null){
            selectStuId = currentStuInfo.stuId
            selectStuTaskId = currentStuInfo.taskId
            selectStuClassRoomId = currentStuInfo.classroomId
        }else{
            resetSelectStuId()
        }
    }

    /**
     * Skips label items and returns the first student whose stuId equals the argument and who also
     * passes sameSelectStu, which checks selectStuId and the classroom.
     */
    private fun getStuInfoById(stuId: Int): DocAnswerBean?{
        for(stuItem in data){
            if (stuItem is DocAnswerBean){
                if(stuItem.stuId == stuId && sameSelectStu(stuItem)){
                    return stuItem
                }
            }
        }
        return null
    }

    /**
     * Position in data, counting label rows, of the selected student, or -1 when none matches.
     */
    fun getCurrentSelectIndex(): Int {
        val size = data.size
        for (i in 0 until size) {
            val stuItem = data[i]!!
            if (stuItem is DocAnswerBean && sameSelectStu(stuItem)){
                return i
            }
        }
        return -1
    }

    private fun resetSelectStuId(){
        selectStuId = -1
        selectStuClassRoomId = null
    }

    /**
     * Empties the list and the selection without notifying the adapter, so the caller must refresh
     * the view.
     */
    fun clear(){
        data.clear()
        resetSelectStuId()
    }

    private fun sameSelectStu(answerBean: DocAnswerBean):Boolean{
        return answerBean.stuId == selectStuId && sameClassRoom(answerBean)
    }

    /**
     * Example: with no selected classroom (null or empty) any classroomId matches; with "A"
     * selected only rows whose classroomId is "A" match.
     */
    private fun sameClassRoom(docBeanAnswerBean: DocAnswerBean): Boolean {
        return selectStuClassRoomId.run {
            when{
                this.isNullOrEmpty() -> true
                else -> docBeanAnswerBean.classroomId == this
            }
        }
    }

    /**
     * Resets the selection and redraws the first matching row; if no row matches, the selection is
     * kept as it is.
     */
    fun clearSelect(){
        val size = data.size
        for (i in 0 until size) {
            val cpTem = data[i]!!
            if (cpTem is DocAnswerBean && sameSelectStu(cpTem)){
                resetSelectStuId()
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Label types inflate their own layouts; student rows use the base item_doc_student layout,
     * and the cast relies on the base adapter building a StuViewHolder for it.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): StuViewHolder {
        return when(viewType){
            TYPE_STATUS_LABEL -> {
                val layoutView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_doc_student_status_label, parent, false)
                StuViewHolder(layoutView)
            }
            TYPE_STATUS_EMPTY_LABEL -> {
                val layoutView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_doc_student_status_label_empty, parent, false)
                StuViewHolder(layoutView)
            }
            else -> {
                super.onCreateDefViewHolder(parent, viewType) as StuViewHolder
            }
        }
    }

    /**
     * The item and type are read from the holder's adapter position rather than from the item
     * argument; empty-label rows need no binding and fall to the else branch.
     */
    override fun convert(helper: StuViewHolder, item: Any?) {
        val adapterPosition = helper.adapterPosition
        val itemData = getItem(adapterPosition)

        when(getItemViewType(adapterPosition)){
            TYPE_STATUS_LABEL -> {
                val stuHomeworkBean = itemData as CloudBeanStuStatusLabelBean
                helper.run {
                    setText(R.id.tv_status_label,stuHomeworkBean.status)
                    setTypeface(R.id.tv_status_label,FontProvider.getTypeface(FontType.SANS_BOLD))
                    setText(R.id.tv_stu_count,stuHomeworkBean.stuInfoBeanList.size.toString())
                    setTypeface(
                        R.id.tv_stu_count,
                        FontProvider.getTypeface(FontType.DIN_BOLD)
                    )
                }
            }
            TYPE_STU_INFO -> {
                val stuInfo = itemData as DocAnswerBean
                //处理手动录入操作信息
                val answerCardMark = stuInfo.answerCardMark
                val finalScoreT = stuInfo.finalScore
                // A negative final score counts as 0 before answerCardMark is added. Example: mark
                // 2 and score -1 give 2.
                val finalScoreTS:Float = if (finalScoreT<0f){
                    0f
                }else{
                    finalScoreT
                }
                val resultFinalScore = answerCardMark + finalScoreTS
                // Whole results print without a decimal point: 5.0 has equal ceil and floor, so it
                // shows "5", while 4.75 goes through Utils.getFloatWidth2Point.
                val finalScorePrint = if (ceil(resultFinalScore)==floor(resultFinalScore)){
                    resultFinalScore.toInt().toString()
                }else{
                    Utils.getFloatWidth2Point(resultFinalScore).toString()
                }


                val scoreStatus = stuInfo.answers?.takeIf { it.isNotEmpty() }?.get(0)?.isScoreStatus ?: false
                // The note icon appears only when the first answer has a non-empty reply; a null
                // or empty answers list gives no icon.
                val reply = stuInfo.answers?.takeIf {
                    it.isNotEmpty()
                }?.get(0)?.reply
                var haveNote = false
                if(reply!=null && reply.isNotEmpty()){
                    haveNote = true
                }

                val isCurrentStu = sameSelectStu(stuInfo)


                val tvStuName = helper.getView<TextView>(R.id.tv_stu_name)
                val ivStuMark = helper.getView<ImageView>(R.id.iv_stu_mark)
                val ivCorrect = helper.getView<View>(R.id.iv_correct)
                val tvScore = helper.getView<TextView>(R.id.tv_score)
                val tvFen = helper.getView<TextView>(R.id.tvFen)
                val ivNote = helper.getView<View>(R.id.ivHaveNote)
                tvScore.typeface = FontProvider.getTypeface(FontType.DIN_BOLD)

                tvStuName.text = stuInfo.stuName

                if (haveNote){
                    ivNote.visibility = View.VISIBLE
                }else{
                    ivNote.visibility = View.GONE
                }



                tvScore.visibility = View.INVISIBLE
                tvFen.visibility = View.INVISIBLE
                ivCorrect.visibility = View.INVISIBLE
                // The mark icon is visible for the selected row or a tagged row, but its selected
                // state follows isTag only, so an untagged selected row shows the unselected icon.
                ivStuMark.visibility = if (isCurrentStu || stuInfo.isTag) View.VISIBLE else View.INVISIBLE
                ivStuMark.isSelected = stuInfo.isTag

                // Status 3 and 4 show the correction icon (selected only for 4) and the score; 2
                // and 5 show only the score; any other status leaves all three hidden. The score
                // and tvFen appear only when the first answer's isScoreStatus is true.
                when(stuInfo.status){
                    3, 4 -> {
                        if(scoreStatus){
                            tvScore.visibility = View.VISIBLE
                            tvFen.visibility = View.VISIBLE
                        }
                        ivCorrect.visibility = View.VISIBLE
                        tvScore.text = finalScorePrint
                        ivCorrect.isSelected = stuInfo.status==4
                    }
                    2, 5 ->{
                        if(scoreStatus){
                            tvScore.visibility = View.VISIBLE
                            tvFen.visibility = View.VISIBLE
                        }
                        tvScore.text = finalScorePrint
                    }
                }


                helper.itemView.isSelected = isCurrentStu

                // Clicking the already selected row still runs performClickStu, which reselects it
                // and scrolls to the start page again.
                helper.itemView.setOnClickListener {
                    performClickStu(stuInfo)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Callers can use this to select a student without a click; stuListAdapterCallBack is
     * dereferenced with !!, so it throws when no callback has been set.
     */
    fun performClickStu(stuInfoBean: DocAnswerBean) {
        clearSelect()
        setCurrentStuInfo(stuInfoBean)
        notifyItemChanged(data.indexOf(stuInfoBean))
        stuListAdapterCallBack!!.scrollToStartPage()
    }


    /**
     * Implemented by the host; this adapter itself calls only scrollToStartPage.
     */
    interface StuListAdapterCallBack{
        fun onStuItemClick(stuInfoBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?, positionTriple: Triple<Boolean, Boolean,Int>?)
        fun scrollToStartPage()
    }

    /**
     * Example: a label with an empty stuInfoBeanList maps to type 2, a non-empty one to type 1,
     * and any non-label item to 3.
     */
    override fun getDefItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item is CloudBeanStuStatusLabelBean){
            return if (item.stuInfoBeanList.isEmpty()){
                TYPE_STATUS_EMPTY_LABEL
            }else{
                TYPE_STATUS_LABEL
            }
        }else{
            return TYPE_STU_INFO
        }
    }

    fun setStuListAdapterCallBack(callBack: StuListAdapterCallBack?){
        stuListAdapterCallBack = callBack
    }

    private var stuListAdapterCallBack: StuListAdapterCallBack? = null

    /**
     * The adapter is typed with this subclass so onCreateDefViewHolder can return one for the
     * label layouts as well as the default row.
     */
    class StuViewHolder(view: View):BaseViewHolder(view)
}
