/*
 * Binds ClassRoomDetail rows for a student course list with two layouts, classroom and courseware
 * package, registered under TYPE_CLASS and TYPE_FILE_PACKAGE. convert fills a row by its view type
 * and then calls setItemEditCheckView, which draws the check icon from the inherited edit mode and
 * the checkClassMap or checkPackageMap selections. removeSingleCourseFolderId drops one row by id
 * and redraws the whole list.
 */
package com.xh.smartclassstu.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclassstu.R

class StuCourseHomeClassRoomAdapter @JvmOverloads constructor(data: MutableList<ClassRoomDetail>? = null) : HomeClassRoomAdapter(false, data) {

    companion object {
        const val TYPE_CLASS = 1;   //课堂类型
        const val TYPE_FILE_PACKAGE = 2; //课件包类型
    }

    /**
     * Registers one layout per item type; the view ids looked up in convert must exist in the
     * matching layout.
     */
    init {
        addItemType(TYPE_CLASS, R.layout.student_course_list_item_layout)
        addItemType(TYPE_FILE_PACKAGE, R.layout.student_course_list_package_item_layout)
    }

    override fun convert(helper: BaseViewHolder, item: ClassRoomDetail) {
        when (helper.itemViewType) {
            TYPE_CLASS -> {
                // Long presses on the row root are reported through the adapter's child long-click
                // listener.
                helper.addOnLongClickListener(R.id.item_rl_root)
                val tvTeaName = helper.getView<TextView>(R.id.tvTeaName)
                val tvClassName = helper.getView<TextView>(R.id.tvClassName)
                tvClassName.text = item.classroomName
                tvTeaName.text = item.creator
                // The creator name uses the menu text color when a student created the classroom,
                // and grey otherwise.
                tvTeaName.setTextColor(ContextCompat.getColor(mContext, if(item.isCreateByStudent) R.color.comm_btn_menu_text_color else R.color.color_999999))
                setItemEditCheckView(helper, item)
            }
            else -> {
                // Other view types are bound only when the item itself is a package; any other
                // type leaves the row as the recycled view had it.
                if (item.itemType == TYPE_FILE_PACKAGE) {
                    helper.addOnLongClickListener(R.id.item_rl_root)
                    val tvNum = helper.getView<TextView>(R.id.item_tv_num)
                    val tvTeaName = helper.getView<TextView>(R.id.tvTeaName)
                    val tvFolderName = helper.getView<TextView>(R.id.tvFolderName)
                    tvTeaName.setTextColor(ContextCompat.getColor(mContext, if(item.isCreateByStudent) R.color.comm_btn_menu_text_color else R.color.color_999999))
                    tvNum.text = item.classroomNum.toString()
                    tvFolderName.text = item.folderName
                    tvTeaName.text = item.creator
                    setItemEditCheckView(helper, item)
                }
            }
        }


    }

    override fun setItemEditCheckView(helper: BaseViewHolder, item: ClassRoomDetail) {
        // setGone shows the check icon only in edit mode; outside edit mode isItemSelect stays
        // false, so no old selection carries over.
        helper.setGone(R.id.item_iv_check, isEditMode)
        var isItemSelect = false
        val viewType = item.itemType
        if (isEditMode) {
            when(viewType) {
                // Selection lives in two maps keyed by different ids: classroomId for classes and
                // folderId for packages.
                TYPE_CLASS -> isItemSelect = checkClassMap.containsKey(item.classroomId)
                TYPE_FILE_PACKAGE -> isItemSelect = checkPackageMap.containsKey(item.folderId)
            }
        }
        helper.getView<View>(R.id.item_iv_check).isSelected = isItemSelect
    }

    override fun removeSingleCourseFolderId(courseFloderId: String) {
        // A negative position means the id isn't in the list, so nothing is removed.
        val pos = getAdapterPosition(courseFloderId)
        if (pos > -1) {
            mData.removeAt(pos)
            // A full refresh rebinds every row, so the numbering and positions stay in step after
            // the removal.
            notifyDataSetChanged()
        }
    }

}
