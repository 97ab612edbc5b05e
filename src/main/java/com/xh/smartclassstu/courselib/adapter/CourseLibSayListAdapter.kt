/*
 * Lists lectures by name and highlights the selected one; the selection lives in each
 * LectureEntity's isSelect flag, not in the adapter.
 */
package com.xh.smartclassstu.courselib.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courselib.entity.LectureEntity

class CourseLibSayListAdapter(data: MutableList<LectureEntity>) : BaseQuickAdapter<LectureEntity, BaseViewHolder>(R.layout.item_stu_course_lib_folder_class, data) {
    override fun convert(helper: BaseViewHolder, item: LectureEntity) {
        helper.setText(R.id.tv_class_name, item.name)
        helper.getView<View>(R.id.item_curriculum_folder_class).isSelected = item.isSelect
    }

    fun notifySelectItem(selectClassroomId: String?) {
        data.forEach {
            // Exactly the entries whose previewClassroomId equals the given id are marked; a null
            // id matches only entries whose id is also null.
            it.isSelect = selectClassroomId == it.previewClassroomId   //课堂编号相同则选中
        }
        notifyDataSetChanged()
    }
}
