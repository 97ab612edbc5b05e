/*
 * Backs a random roll-call list that repeats its students without end. getItemCount reports
 * Integer.MAX_VALUE, and each adapter position is wrapped back into data by modulo. Each row shows
 * the student's name and a class name, found in mStuListBeanList by matching stuUserId to stuId.
 */
package com.xh.studentlist.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.commbean.ClassRoomStuListBean
import com.xh.student_list_module.R
import com.xh.studentlist.bean.StudentListResBean

class RandomRollCallAdapter(data: MutableList<ClassRoomStuListBean>?) :
    BaseQuickAdapter<ClassRoomStuListBean, BaseViewHolder>(R.layout.layout_item_random_roll_call_student_list, data) {

    var mStuListBeanList: ArrayList<StudentListResBean.DataBean.StuListBean>? = null

    /**
     * Returns an empty string when the lookup list is null, the item is null, or no stuId matches.
     */
    private fun findStuClassName(item: ClassRoomStuListBean?):String {
        var className: String? = null
        if (mStuListBeanList != null) {
            className = mStuListBeanList!!.firstOrNull {
                item != null && it.stuId == item.stuUserId.toInt()
            }?.className
        }
        return className?:""
    }

    /**
     * Keeps only students whose matching entry is online. Students with no match, or a null lookup
     * list, are dropped, and null input returns null.
     */
    fun findOnlineStudentList(subItems: List<ClassRoomStuListBean>?): List<ClassRoomStuListBean>? {
        return subItems?.filter { stuInfoBean ->
            mStuListBeanList?.firstOrNull { it.stuId == stuInfoBean.stuUserId.toInt() }?.isOnline
                ?: false
        }
    }


    override fun convert(helper: BaseViewHolder?, item: ClassRoomStuListBean?) {
        helper?.let {
            val realItem = getItem(helper.adapterPosition)

            helper.setText(R.id.tv_student_name, realItem.stuName ?: "")
            helper.setText(R.id.tv_student_class, "${findStuClassName(item)}")
        }
    }

    override fun getItem(position: Int): ClassRoomStuListBean {
        return data[getRealPosition(position)]

    }

    override fun getItemViewType(position: Int): Int {
        val count = headerLayoutCount + data.size
        // Wraps the position with header rows counted; the guard keeps the divisor at least 1.
        return super.getItemViewType(position % (if (count <= 0) 1 else count))
    }

    fun getRealPosition(position: Int): Int {
        // Example: with 5 students, position 12 maps to index 2.
        return position % data.size
    }

    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }
}
