/*
 * Shows a popup grid of graph drawing types beside an anchor view and reports the user's pick.
 * Each initPopupWindow call reuses the inflated layout but builds a new window and adapter, shows
 * it and reports true to the state observer. Tapping an item marks it selected, passes its type to
 * the select observer and dismisses the popup, whose dismiss listener reports false.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.xh.handtoolview.R
import com.xh.handwritingtool.adapter.ChoiceGraphDrawTypeAdapter
import com.xh.handwritingtool.uils.GraphResConfig
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.BasePopupWindow
import com.pelnotor.xh_handwriting.DrawType

class ChoiceGraphPopupManager(context: Context) {
    private var mContext = context
    private var mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var mPopupWindow: BasePopupWindow? = null
    private var mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_416)
    private var mPopupWindowHeight = HandToolUtils.getDimension(mContext, R.dimen.dp_126)
    private var mRootLayout: View? = null
    private var mRecyclerView: RecyclerView? = null
    private var mMarginDimension = HandToolUtils.getDimension(mContext, R.dimen.dp_8)
    private var mChoiceGraphDrawTypeAdapter: ChoiceGraphDrawTypeAdapter? = null
    var mGraphSelectObserver: ((DrawType) -> Unit)? = null
    /**
     * Gets true when the popup is shown and false on every dismissal, whether by item tap, outside
     * touch or dismissPopupWindow.
     */
    var mGraphStateObserver: ((Boolean) -> Unit)? = null

    fun initPopupWindow(view: View, orientationIsVertical: Boolean, selectedGraphType: DrawType?) {
        val graphDrawTypeList = GraphResConfig.graphDrawTypeList
        // The root view is inflated only on the first call; later calls reuse it.
        if (mRootLayout == null) {
            mRootLayout = mLayoutInflater.inflate(R.layout.layout_hand_writing_tool_graph_popup_window, null)
        }
        mRecyclerView = mRootLayout!!.findViewById<View>(R.id.recycler_view_graph_hand_writing_tool) as RecyclerView
        mRecyclerView!!.layoutManager = GridLayoutManager(mContext, 4)
        mPopupWindow = BasePopupWindow(mContext)
        mPopupWindow!!.contentView = mRootLayout
        mPopupWindow!!.width = mPopupWindowWidth
        // Rows are computed with integer division: with 6 types the popup is 1 + 6/4 = 2 row
        // heights tall.
        mPopupWindow!!.height = mPopupWindowHeight * (1 + graphDrawTypeList.size / 4)
        mPopupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener {
            mGraphStateObserver?.invoke(false)
        })
        mChoiceGraphDrawTypeAdapter = ChoiceGraphDrawTypeAdapter(graphDrawTypeList, selectedGraphType)
        mRecyclerView!!.adapter = mChoiceGraphDrawTypeAdapter
        mChoiceGraphDrawTypeAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                mChoiceGraphDrawTypeAdapter?.let {
                    val selectedGraphDrawType = it.data[position]
                    it.setSelectedGraphType(selectedGraphDrawType)
                    mGraphSelectObserver?.invoke(selectedGraphDrawType)
                    // Dismissing fires the dismiss listener, so the state observer gets false
                    // after the select observer runs.
                    mPopupWindow!!.dismiss()
                }
            }
        })
        mPopupWindow!!.isOutsideTouchable = true
        // A background drawable together with isOutsideTouchable lets a touch outside close the
        // window.
        mPopupWindow!!.setBackgroundDrawable(ColorDrawable())
        mPopupWindow!!.setClippingEnabled(false)
        //竖向时弹窗显示在锚点右侧
        if (orientationIsVertical) {
            // The negative anchor-height y offset lines the popup's top up with the anchor's top.
            mPopupWindow!!.showAsDropDown(view, view.width + mMarginDimension, -view.height)
        }else {
            // Horizontal layouts drop the popup below the anchor, separated by the margin.
            mPopupWindow!!.showAsDropDown(view, 0, mMarginDimension)
        }
        mGraphStateObserver?.invoke(true)
    }

    fun dismissPopupWindow() {
        mPopupWindow?.dismiss()
    }
}
