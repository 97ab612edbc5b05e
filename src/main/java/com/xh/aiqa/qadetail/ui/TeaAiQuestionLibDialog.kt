/*
 * Dialog fragment that shows a list of question strings as a numbered vertical list and hands the
 * chosen one back. initView wires the close button and a RecyclerView backed by QuestionLibAdapter
 * over the constructor list. Tapping a row dismisses the dialog, then passes that row's text to
 * onQuestionTextSelected. Its size comes from two dimension resources, and it reports false for
 * touch-outside cancelling and for full screen with status bar.
 */
package com.xh.aiqa.qadetail.ui

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.common.base.BaseDialogFragment2
import com.xh.common.util.Utils
import com.xh.recycledecoration.LinearManagerSpaceItem

/**
 * desc:问题库弹窗
 */
class TeaAiQuestionLibDialog(var list: ArrayList<String>) : BaseDialogFragment2() {

    private var ivDelete: ImageView? = null
    private var libRecycleView: RecyclerView? = null
    /**
     * Read at tap time, so it can be set any time before a row is tapped; when null, a tap only
     * closes the dialog.
     */
    var onQuestionTextSelected: ((String) -> Unit)? = null
    override fun getRootViewLayout(): Int {
        return R.layout.layout_tea_quesion_lib_dialog
    }

    override fun initView() {
        ivDelete = mRootView?.findViewById(R.id.ivDelete)
        libRecycleView = mRootView?.findViewById(R.id.libRecycleView)
        ivDelete?.setOnClickListener {
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val manager = LinearLayoutManager(context)
        libRecycleView?.layoutManager = manager
        // Adds item spacing of 18 through LinearManagerSpaceItem, with setNeedFirstSpace turned
        // off.
        val decoration = LinearManagerSpaceItem(18).apply {
            setNeedFirstSpace(false)
        }
        libRecycleView?.addItemDecoration(decoration)
        (libRecycleView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        val adapter = QuestionLibAdapter(list)
        libRecycleView?.adapter = adapter
        // Dismisses first, then passes the tapped string to the callback; the item is cast to
        // String, matching the adapter's data type.
        adapter.setOnItemClickListener { adapter1, view, i ->
            val s = adapter1.getItem(i) as String
            dismissAllowingStateLoss()
            onQuestionTextSelected?.invoke(s)
        }
    }

    inner class QuestionLibAdapter(data: ArrayList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_ai_question_lib_item, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            // Numbers rows from 1: the row at adapter position 0 shows "1", and position 4 shows
            // "5".
            helper.getView<TextView>(R.id.tvLibItemIndex).text =
                (helper.adapterPosition + 1).toString()
            helper.getView<TextView>(R.id.tvLibItemContent).text = item
        }
    }

    /**
     * Width and height come from the dp_746 and dp_638 dimension resources.
     */
    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_746)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_638)
    }

    /**
     * Passes false to the base dialog's touch-outside cancel setting.
     */
    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "TeaAiQuestionLibDialog"
    }
}
