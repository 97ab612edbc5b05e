/*
 * Binds each CloudBeanAnswerBean to a row of a student answer list and keeps per-student state
 * beside the data. An id list of invited correcting students sets the invite icon's selected
 * state, and a selected student id plus an optional classroom id drives a highlight overlay.
 * Mutators change that state and then redraw only the affected rows. When selectListType is "未交",
 * the invite, mark, note and score views are hidden.
 */
package com.xh.pdf.cloudbean.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean
import frame.utils.TextUtil

class PreviewCloudListAdapter(data: List<CloudBeanAnswerBean>?) :
    BaseMultiItemQuickAdapter<CloudBeanAnswerBean, BaseViewHolder>(data) {
    var enabledScoring = false

    var selectListType = "已交"

    /**
     * Null means no student is invited. It stays null until a list is set or an id is added.
     */
    private var mCorrectUserIdList: MutableList<Int>? = null

    var selectStuId = -1
    var selectStuClassRoomId:String? = null
    var selectStuTaskId:String? = null

    /**
     * Copies the given ids into a new list, so later changes to the caller's list do not change
     * which rows show as invited.
     */
    fun setCorrectUserIdList(correctUserIdList:List<Int>?){
        if(correctUserIdList == null){
            mCorrectUserIdList = null
        }else{
            mCorrectUserIdList = mutableListOf()
            mCorrectUserIdList?.addAll(correctUserIdList)
        }
    }
    /**
     * Adds or removes stuId, then redraws every row with that stuId, so a student who appears at
     * several positions is updated at each one.
     */
    fun putOrRemoveFromCorrectList(stuId:Int, isInvite:Boolean){
        if(isInvite){
            if(mCorrectUserIdList == null){
                mCorrectUserIdList = mutableListOf()
            }
            mCorrectUserIdList?.add(stuId)
        }else{
            mCorrectUserIdList?.remove(stuId)
        }
        data.forEachIndexed { index, cloudBeanAnswerBean ->
            if(cloudBeanAnswerBean.stuId == stuId){
                notifyItemChanged(index)
            }
        }
    }
    override fun convert(helper: BaseViewHolder?, item: CloudBeanAnswerBean?) {
        item?:return
        helper?.let {
            it.setText(R.id.tv_stu_name, item.stuName)
            it.setGone(R.id.tv_stu_modify,item.status == 3)
            it.setGone(R.id.tv_tea_correct,item.status == 4)
            // Uses INVISIBLE rather than GONE, so the icon keeps its space. It shows only when the
            // first answer has a non-empty reply.
            it.getView<ImageView>(R.id.ivHaveNote).visibility= if(!TextUtils.equals(selectListType,"未交") && (item.answers?.size ?: 0) > 0 && !TextUtils.isEmpty(item.answers?.get(0)?.reply)) View.VISIBLE else View.INVISIBLE
            it.setGone(R.id.tv_stu_score, enabledScoring && item.finalScore != null && !TextUtils.equals(selectListType, "未交"))
            // Negative scores are clamped, so -2.5 is shown as 0.0.
            it.setText(R.id.tv_stu_score, "${item.finalScore?.coerceAtLeast(0f)}")
            val ivInvite = it.getView<ImageView>(R.id.iv_invite)
            ivInvite.visibility = if(TextUtils.equals(selectListType, "未交")) View.GONE else View.VISIBLE
            ivInvite.isSelected = mCorrectUserIdList?.contains(item.stuId) == true
            it.addOnClickListener(R.id.iv_invite)
            val ivStuMark = it.getView<ImageView>(R.id.iv_stu_mark)
            ivStuMark.visibility = if(TextUtils.equals(selectListType, "未交")) View.GONE else View.VISIBLE
            ivStuMark.isSelected = item.isTag
            it.addOnClickListener(R.id.iv_stu_mark)
            // The overlay matches the row by stuId alone, without the classroom check that
            // sameSelectStu makes.
            it.setVisible(R.id.forground_view, item.stuId == selectStuId)
        }
    }

    init {
        addItemType(0, R.layout.layout_item_preview_cloud_list)
        addItemType(1, R.layout.layout_item_preview_cloud_list)
    }

    /**
     * Resets the selection and redraws only the first matching row. If no row matches, the
     * selection is left unchanged.
     */
    fun clearSelect() {
        data.forEachIndexed { index, bean ->
            if (bean != null && sameSelectStu(bean)) {
                resetSelectStuId()
                notifyItemChanged(index)
                return
            }
        }
    }

    fun sameSelectStu(answerBean: CloudBeanAnswerBean): Boolean {
        return answerBean.stuId == selectStuId && sameClassRoom(answerBean)
    }

    private fun sameClassRoom(cloudBeanAnswerBean: CloudBeanAnswerBean):Boolean{
        // An empty selected classroom id matches any classroom.
        return TextUtil.isEmpty(selectStuClassRoomId) || selectStuClassRoomId == cloudBeanAnswerBean.classroomId
    }
    fun resetSelectStuId() {
        selectStuId = -1
        selectStuClassRoomId = null
    }

    fun clear() {
        data.clear()
        resetSelectStuId()
    }

    /**
     * Returns the first bean that matches the selected student and classroom, or null when no row
     * matches.
     */
    fun getStuInfoById(): CloudBeanAnswerBean? {
        data.forEach {
            if(it.stuId == selectStuId && sameSelectStu(it)){
                return it
            }
        }
        return null
    }
}
