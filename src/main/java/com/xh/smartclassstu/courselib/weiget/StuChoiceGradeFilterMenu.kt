/*
 * Popup menu that lists grade filters in a vertical RecyclerView with dividers. The first row is
 * an "all" entry with id -1, followed by the entries of gradeList. Tapping a row stores it as the
 * selection and rebinds the list so that row shows as selected. It then reports the row through
 * mOnFilterSelect and dismisses the popup. The list is built once in initView, so gradeList must
 * be set before that runs.
 */
package com.xh.smartclassstu.courselib.weiget

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.comm.weiget.BasePopupWindow
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courselib.entity.CourseLibGrade

class StuChoiceGradeFilterMenu(val activity: FragmentActivity, view: View) : BasePopupWindow(activity, view) {

    /**
     * Read only in initView. Changes made after that point do not reach the shown list.
     */
    var gradeList: ArrayList<CourseLibGrade>? = null
    var mOnFilterSelect : ((grade: CourseLibGrade) -> Unit)? = null

    private var mSelectGrade: CourseLibGrade? = null

    override fun initPopupContentLayoutId(): Int = R.layout.layout_dialog_stu_choice_grade_filter

    override fun initView() {
        // Each call to initView resets the selection to a fresh "all" entry. Because highlighting
        // compares with ==, the marked row depends on CourseLibGrade equality.
        mSelectGrade = CourseLibGrade(-1, "全部")
        // The !! throws if mRootView is null or has no recycler_view.
        val recyclerView = mRootView?.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(
                RecyclerViewDivider.Builder(activity)
                        .setOrientation(RecyclerView.VERTICAL)
                        .setStyle(3)
                        .setColorRes(R.color.color_0F000000)
                        .setSize(1F)
                        .build())
        var list = ArrayList<Any>()
        list.add(mSelectGrade!!)
        gradeList?.apply {
            list.addAll(this)
        }
        val adapter = ChoiceItemAdapter(list)
        adapter.setOnItemClickListener { _, _, position ->
            mSelectGrade = adapter.getItem(position) as CourseLibGrade
            adapter.notifyDataSetChanged()
            // The callback runs before dismiss. The popup closes on every tap, even when no
            // callback is set.
            mOnFilterSelect?.invoke(mSelectGrade!!)
            dismiss()
        }
        adapter.bindToRecyclerView(recyclerView)

    }

    override fun isShadowsOuterFrame(): Boolean = true

    /**
     * With the defaults, this passes the dp_180 and dp_354 dimension resources on as the menu
     * width and height.
     */
    fun initWidthAndHeight(menuWidthRes: Int = R.dimen.dp_180, menuHeightRes: Int = R.dimen.dp_354): BasePopupWindow {
        return super.initLayout(menuWidthRes, menuHeightRes)
    }

    inner class ChoiceItemAdapter(data: List<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.layout_item_choice_filter, data) {
        override fun convert(helper: BaseViewHolder?, item: Any?) {
            if (item == null)
                return
            val textView = helper?.getView<AppCompatTextView>(R.id.tv_item_choice_filter)
            textView?.apply {
                if (item is CourseLibGrade) {
                    this.text = item.gradeName
                    // A row is marked selected only when it equals mSelectGrade, so
                    // notifyDataSetChanged after a tap moves the highlight to that row.
                    this.isSelected = this@StuChoiceGradeFilterMenu.mSelectGrade == item
                }
            }
        }
    }
}
