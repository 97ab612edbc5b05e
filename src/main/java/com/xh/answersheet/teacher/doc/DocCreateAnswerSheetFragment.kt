/*
 * Lets a teacher build an answer sheet as an ordered list of question rows. The add buttons append
 * rows of type 1 or type 3, each with a count of 1. Rows can be reordered by long-press drag,
 * deleted, or have their count set with a number picker. After each add, delete or count reset,
 * checkSubmitButtonEnable enables submit only if some row has a positive count. Submit turns the
 * rows with a positive count, in their current order, into QuickCreateTopicBean objects and passes
 * them to mAnswerSheetCreateDataCallback. While the soft keyboard shows, the bottom split view's
 * margin follows the keyboard height.
 */
package com.xh.answersheet.teacher.doc

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.answersheet.R
import com.xh.answersheet.common.widget.SelectNumberView
import com.xh.answersheet.teacher.bean.QuickCreateTopicBean
import com.xh.common.base.BaseFragment
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.KeyBoardListenerUtil
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils

class DocCreateAnswerSheetFragment : BaseFragment<ISimpleView, SimplePresenter>(), View.OnClickListener {

    /**
     * Called with no arguments when cancel is tapped; if it is left null, the tap only gets
     * tracked.
     */
    var mCancelCreateCallback: (() -> Unit)? = null
    /**
     * Receives the submitted topics; the host must set this, or submit does nothing visible.
     */
    var mAnswerSheetCreateDataCallback: ((List<QuickCreateTopicBean>?) -> Unit)? = null

    private var mBtnAddSelect: TextView? = null
    private var mBtnAddJudge: TextView? = null

    private var mRecyclerView: RecyclerView? = null

    // 分隔线（用于修改间距）
    private var mBottomSplitView: View? = null

    private var mBtnSubmit: TextView? = null

    /**
     * Its data list holds the rows that both checkSubmitButtonEnable and submitData read.
     */
    private var mAnswerSheetAdapter: AnswerSheetAdapter? = null

    override fun getBundleData() {

    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun layoutId(): Int {
        return R.layout.layout_fragment_doc_create_answer_sheet
    }

    override fun initView() {
        mBtnAddSelect = mRootView.findViewById(R.id.tv_add_select)
        mBtnAddSelect?.setOnClickListener(this)

        mBtnAddJudge = mRootView.findViewById(R.id.tv_add_judge)
        mBtnAddJudge?.setOnClickListener(this)

        mRootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)

        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mBottomSplitView = mRootView.findViewById(R.id.v_bottom_split_v)

        mBtnSubmit = mRootView.findViewById(R.id.tv_submit)
        mBtnSubmit?.setOnClickListener(this)

        // The adapter must exist before checkSubmitButtonEnable runs; with no rows yet, submit
        // starts disabled and grey.
        initAdapter()

        checkSubmitButtonEnable()

        // 处理键盘显示问题
        KeyBoardListenerUtil.setListener(requireActivity(),
            object : KeyBoardListenerUtil.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    HLog.d(TAG, "keyBoardShow: height=$height")
                    // The keyboard height becomes the split view's bottom margin, and hiding the
                    // keyboard resets it to 0.
                    setRecyclerViewBottomMargin(height)
                }

                override fun keyBoardHide(height: Int) {
                    HLog.d(TAG, "keyBoardHide: height=$height")
                    setRecyclerViewBottomMargin(0)
                }
            })
    }

    private fun setRecyclerViewBottomMargin(height: Int) {
        mBottomSplitView?.let {
            // The cast throws if the split view's parent gives it layout params without margins.
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = height
            // Assigning the params back is what makes the view lay out again with the new margin.
            it.layoutParams = params
        }
    }

    private fun initAdapter() {
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mAnswerSheetAdapter = AnswerSheetAdapter(null)
        mRecyclerView!!.addItemDecoration(
            RecyclerViewDivider.Builder(context)
                .setOrientation(1)
                .setStyle(0)
                .setColorRes(R.color.color_EEEEEE)
                .setSize(1f)
                .build()
        )
        //添加拖拽效果
        val helper = ItemTouchHelper(object : ItemDragAndSwipeCallback(mAnswerSheetAdapter) {
            // Returning true lets a long press start a drag with no drag handle.
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }
        })
        helper.attachToRecyclerView(mRecyclerView)
        // Links the touch helper so the adapter moves rows in its data list during a drag, which
        // changes the order submitData sends.
        mAnswerSheetAdapter!!.enableDragItem(helper)

        mAnswerSheetAdapter!!.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder, from: Int,
                target: RecyclerView.ViewHolder, to: Int
            ) {
            }

            override fun onItemDragStart(
                source: RecyclerView.ViewHolder, pos: Int
            ) {
            }

            override fun onItemDragEnd(source: RecyclerView.ViewHolder, pos: Int) {
            }
        })

        // Binding here attaches the adapter to the RecyclerView, so rows appear and the child
        // clicks below are delivered.
        mAnswerSheetAdapter?.bindToRecyclerView(mRecyclerView)

        mAnswerSheetAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_add_item_num -> {
                    mAnswerSheetAdapter?.apply {
                        // The add view shows only for a row whose count is null or 0 or less;
                        // tapping it sets the count to 1 and rebinds the row, which swaps in the
                        // picker.
                        this.getItem(position)?.subItemCount = 1
                        this.notifyItemChanged(position)
                    }
                    checkSubmitButtonEnable()
                }
                R.id.btn_delete -> {
                    // Removing the last row with a positive count makes the recheck disable
                    // submit.
                    mAnswerSheetAdapter?.remove(position)
                    checkSubmitButtonEnable()
                }
                else -> {
                }
            }
        }
    }


    override fun onClick(v: View?) {

        // A tap that comes too soon after the last one is dropped, but it is still reported to
        // tracking before returning.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        when (v?.id) {

            R.id.tv_add_select -> {
                // New rows start at count 1, so the first add enables submit at once.
                mAnswerSheetAdapter?.addData(AnswerSheetItemEntity(1, 1))
                checkSubmitButtonEnable()
            }

            R.id.tv_add_judge -> {
                mAnswerSheetAdapter?.addData(AnswerSheetItemEntity(3, 1))
                checkSubmitButtonEnable()
            }

            R.id.tv_cancel -> mCancelCreateCallback?.invoke()

            R.id.tv_submit -> {
                // With no network the submit tap is dropped; tracking is called here because the
                // early return skips the call at the end.
                if (getHasNoNetWorkStatus()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                } else {
                    submitData()
                }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun checkSubmitButtonEnable() {
        // Counts rows with a positive count; for example, counts [1, null, 3] give 2, so submit is
        // enabled, and an empty list gives 0, so it is disabled.
        val hasTask = (mAnswerSheetAdapter?.data?.filter { (it.subItemCount ?: 0) > 0 }?.count() ?: 0) > 0
        mBtnSubmit?.isEnabled = hasTask
        mBtnSubmit?.setTextColor(
            Utils.getColor(
                if (hasTask) R.color.comm_btn_menu_text_color else R.color.color_aaaaaa
            )
        )
    }

    private fun submitData() {
        // For example, rows (1, 2), (3, null), (3, 5) give two beans: num 2 with type 1, then num
        // 5 with type 3. The !! never sees null because the filter kept only positive counts.
        mAnswerSheetCreateDataCallback?.invoke(
            mAnswerSheetAdapter?.data
                ?.filter { (it.subItemCount ?: 0) > 0 }
                ?.map {
                    QuickCreateTopicBean().apply {
                        this.num = it.subItemCount!!
                        this.type = it.type
                    }
                }?.toMutableList()
        )
    }

    companion object {
        private const val TAG = "DocCreateAnswerSheetFragment"
    }

    /**
     * type picks the row title in convert, and a null or non-positive subItemCount shows the add
     * view instead of the picker.
     */
    data class AnswerSheetItemEntity(
        var type: Int,
        var subItemCount: Int? = null
    )

    inner class AnswerSheetAdapter(data: MutableList<AnswerSheetItemEntity>?) :
        BaseItemDraggableAdapter<AnswerSheetItemEntity, BaseViewHolder>(
            R.layout.layout_item_create_answer_sheet,
            data
        ) {

        /**
         * Rebinds a recycled row view: it sets the title, switches between the picker and the add
         * view, and registers the child clicks.
         */
        override fun convert(helper: BaseViewHolder?, item: AnswerSheetItemEntity?) {

            if (item == null) return

            helper?.apply {
                helper.setText(
                    R.id.tv_title,
                    when (item.type) {
                        // Type 1 is labelled as a choice question and type 3 as a true/false
                        // question; any other type gets an empty title.
                        1 -> "选择题"
                        3 -> "判断题"
                        else -> ""
                    }
                )
                val selectView = helper.getView<SelectNumberView>(R.id.select_number_view)
                val addItemView = helper.getView<TextView>(R.id.tv_add_item_num)
                // The tag records the row this view was bound for, so the listener below
                // checks it before writing.
                selectView.tag = item
                if ((item.subItemCount ?: 0) > 0) {
                    addItemView?.visibility = View.GONE
                    selectView?.visibility = View.VISIBLE

                    // The picker lets the teacher pick 1 to 50 in steps of 1, starting from the
                    // row's stored count.
                    selectView.setNumber(item.subItemCount!!.toFloat())
                    selectView.setMinNumber(1f)
                    selectView.setMaxNumber(50f)
                    selectView.setPlusStep(1f)
                    selectView.setMinusStep(1f)

                    selectView.setOnNumberChangeListener {
                        // Writes the new count only while this view is still bound to the same
                        // row, so a recycled view cannot change another row.
                        if (selectView.tag === item) {
                            // A null value from the picker stores null, and this path does not
                            // call checkSubmitButtonEnable.
                            item.subItemCount =
                                it?.toInt()
                        }
                    }
                } else {
                    addItemView?.visibility = View.VISIBLE
                    selectView?.visibility = View.GONE
                }
                // Without these registrations, taps on these two child views would not reach the
                // listener set in initAdapter.
                helper.addOnClickListener(R.id.tv_add_item_num)
                helper.addOnClickListener(R.id.btn_delete)
            }
        }
    }
}
