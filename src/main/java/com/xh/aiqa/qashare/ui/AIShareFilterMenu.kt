/*
 * Shows a popup with two lists, grades and subjects, both taken from AiShareFilterHelper's current
 * lists, and highlights the item chosen in each. Tapping a row replaces that list's selection and
 * redraws it. It then passes both selections to mOnFilterSelect, stores their codes in per-user
 * SharedPreferences and closes the popup. getSelectGradeSubject reads those codes back and matches
 * them against the current lists. initView runs both list setups and needs the content view to be
 * already inflated.
 */
package com.xh.aiqa.qashare.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.aiqa.R
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.comm.weiget.BasePopupWindow
import com.xh.common.log.HLog
import com.xh.common.util.Utils
import com.xh.responsebean.FilterItem
import kotlin.Pair
import kotlin.Unit

/**
 * 年级， 学科弹框选择
 */
class AIShareFilterMenu(context: Context, view: View, var selectGradeItem: FilterItem?, var selectSubjectItem: FilterItem?) : BasePopupWindow(context, view) {
    /**
     * 弹框内容布局
     */
    override fun initPopupContentLayoutId(): Int {
        return R.layout.layout_dialog_ai_share_filter
    }
    override fun initView() {
        mRecyclerViewGrade = mPopupContentView?.findViewById(R.id.recycler_view_grade)
        mRecyclerViewSubject = mPopupContentView?.findViewById(R.id.recycler_view_subject)

        // 初始化列表
        initRecyclerView(true)
        initRecyclerView(false)
    }

    /**
     * One routine serves both lists: isGrade picks the RecyclerView, the data source and which
     * selection field a tap overwrites.
     */
    private fun initRecyclerView(isGrade : Boolean) {
        val recyclerView = if (isGrade) mRecyclerViewGrade else mRecyclerViewSubject
        recyclerView?.layoutManager = LinearLayoutManager(context)
        val listData = if (isGrade) AiShareFilterHelper.currGradeList else AiShareFilterHelper.currSubjectList
        val mRootLayoutAdapter = ChoiceItemAdapter(isGrade, listData).apply {
            onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.tv_item_choice_filter) {
                    if (isGrade) {
                        selectGradeItem = getItem(position)
                    } else {
                        selectSubjectItem = getItem(position)
                    }
                    // Redraws every row so convert recomputes isSelected, which clears the old
                    // highlight as well as setting the new one.
                    notifyDataSetChanged()
                    // The callback always gets both values; the list that was not tapped keeps its
                    // earlier selection, which may still be null.
                    mOnFilterSelect?.invoke(selectGradeItem, selectSubjectItem)
                    // Saved before dismiss, so the next call to getSelectGradeSubject sees this
                    // choice.
                    saveSelectGradeSubject(selectGradeItem, selectSubjectItem)
                    dismiss()
                }
            }
            // Binding assigns the adapter to the RecyclerView; if the view was not found, the list
            // stays empty.
            bindToRecyclerView(recyclerView)
        }
        recyclerView?.addItemDecoration(RecyclerViewDivider.Builder(context).apply {
            setOrientation(LinearLayout.VERTICAL)
            setStyle(3)
            setColorRes(R.color.color_0F000000)
            setSize(1f)
        }.build())
    }

    /**
     *  设置弹框宽高
     * @param menuWidthRes
     * @param menuHeightRes
     */
    fun initWidthAndHeight(menuWidthRes : Int = R.dimen.dp_328 , menuHeightRes : Int = R.dimen.dp_240) : BasePopupWindow {
        return super.initLayout(menuWidthRes, menuHeightRes)
    }


    /**
     * 选择回调
     */
    var mOnFilterSelect: ((grade: FilterItem?, subject: FilterItem?) -> Unit)? = null

    private var mRecyclerViewGrade : RecyclerView? = null
    private var mRecyclerViewSubject : RecyclerView? = null

    /**
     * 年级/学科选项适配器
     */
    inner class ChoiceItemAdapter(private var isGrade: Boolean, data : List<FilterItem>?) : BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.layout_item_choice_filter, data) {
        /**
         * Rows with a null item are left unbound and get no click listener.
         */
        override fun convert(helper: BaseViewHolder?, item: FilterItem?) {
            if (item == null) {
                return
            }

            val isSelected = when {
                // Matches by code rather than by instance, so a selection still shows as selected
                // after the lists are rebuilt with new objects.
                isGrade -> selectGradeItem?.code == item.code
                else -> selectSubjectItem?.code == item.code
            }
            helper?.getView<AppCompatTextView>(R.id.tv_item_choice_filter)?.let {
                // Only the grade list gets a white background on its selected row; subject rows
                // stay transparent and show selection only through isSelected.
                it.setBackgroundColor(Utils.getColor(when {
                    isGrade -> if (isSelected) R.color.color_FFFFFF else R.color.color_transparent
                    else -> R.color.color_transparent
                }))
                it.text = item.content
                it.isSelected = isSelected
            }
            // Sends taps on this view to the adapter's onItemChildClickListener set in
            // initRecyclerView.
            helper?.addOnClickListener(R.id.tv_item_choice_filter)
        }
    }

    companion object {
        private const val TAG = "AIShareFilterMenu"
        /**
         * The preferences file name is built once, when the companion object is first loaded, so
         * it keeps the user id from that moment.
         */
        private val SELECT_GRADE_SUBJECT_TAG = "ai_select_grade_subject_${ClassRoomConfig.getInstance().userId}"
        private const val SELECT_GRADE_CODE = "selectGradeCode"
        private const val SELECT_SUBJECT_CODE = "selectSubjectCode"

        private fun saveSelectGradeSubject(selectGradeItem: FilterItem?, selectSubjectItem: FilterItem?) {
            val sp = Utils.getContext().getSharedPreferences(SELECT_GRADE_SUBJECT_TAG, Context.MODE_PRIVATE)
            val edit = sp.edit()
            // A null selection is stored as -1, the same value the read side uses when nothing was
            // saved.
            edit.putInt(SELECT_GRADE_CODE, selectGradeItem?.code ?: -1)
            edit.putInt(SELECT_SUBJECT_CODE, selectSubjectItem?.code ?: -1)
            edit.apply()
        }
        fun getSelectGradeSubject(): Pair<FilterItem?, FilterItem?>? {
            val sp = Utils.getContext().getSharedPreferences(SELECT_GRADE_SUBJECT_TAG, Context.MODE_PRIVATE)
            val selectGradeCode = sp.getInt(SELECT_GRADE_CODE, -1)
            val selectSubjectCode = sp.getInt(SELECT_SUBJECT_CODE, -1)
            HLog.d(TAG, "getSelectGradeSubject: selectGradeCode=$selectGradeCode selectSubjectCode=$selectSubjectCode")
            val currGradeList = AiShareFilterHelper.currGradeList
            val currSubjectList = AiShareFilterHelper.currSubjectList
            // 可能在当前页面上，年级和学科条目未加载，所以此处要先判空
            if (currGradeList.isNullOrEmpty() || currSubjectList.isNullOrEmpty()) return null
            // An unmatched code falls back to the first item. For example, a saved code of 7 that
            // is missing from the current list gives currGradeList[0]. A never-saved value of -1
            // also falls back, unless some item actually has code -1.
            val selectGradeItem = currGradeList.firstOrNull { it.code == selectGradeCode } ?: currGradeList[0]
            val selectSubjectItem = currSubjectList.firstOrNull { it.code == selectSubjectCode } ?: currSubjectList[0]
            HLog.d(TAG, "getSelectGradeSubject: selectGradeItem=$selectGradeItem selectSubjectItem=$selectSubjectItem")
            return selectGradeItem to selectSubjectItem
        }
    }
}
