/*
 * Shows the labels of one namespace as a pick list and reports the tapped entry through
 * mLabelSelectObserver. initView reads the namespace and builds the rows from LabelManageHelper,
 * with one null entry appended at the end. Tapping a row passes that row's LabelBean, or null for
 * the last row, to the observer and dismisses the dialog. The dialog's height grows with the row
 * count.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.ui.impl.collection.adapter.LabelMenuPopupAdapter
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelManageHelper

/**
 * 标签菜单选择窗口
 */
class LabelMenuDialog : BaseDialogFragment() {
    private var mLabelMenuPopupAdapter: LabelMenuPopupAdapter? = null
    private var mSelectLabelBean: LabelBean? = null
    /**
     * The caller sets this before a tap. If it is null, a tap still dismisses the dialog without
     * reporting anything.
     */
    var mLabelSelectObserver: ((labelBean: LabelBean?) -> Unit)? = null
    private var mRecyclerView: RecyclerView? = null
    private var nameSpace = ""

    override fun getRootViewLayout(): Int {
        return R.layout.layout_label_extend_menu_batch
    }

    override fun initView() {
        arguments?.let {
            nameSpace = it.getString("NameSpace", "")
        }
        mRecyclerView = mRootView.findViewById(R.id.recycler_view)
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.addItemDecoration(
            RecyclerViewDivider.Builder(context)
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_DDDDDD)
                .setSize(1f).build()
        )
        // The trailing null is always added, so even with no labels the list has one row.
        mutableListOf<LabelBean?>().apply {
            LabelManageHelper.getLabelList(nameSpace)?.let { addAll(it) }
            add(null)
        }.also {
            mLabelMenuPopupAdapter = LabelMenuPopupAdapter(it, true)
        }
        mLabelMenuPopupAdapter!!.setOnItemClickListener { _, _, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            mSelectLabelBean = mLabelMenuPopupAdapter?.getItem(position)
            mLabelSelectObserver?.invoke(mSelectLabelBean)
            dismiss()
        }
        mLabelMenuPopupAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_delete_label -> {
                    // This only removes the row from the adapter; no request is sent and no change
                    // is recorded.
                    adapter.remove(position)
                }
            }
        }
        mRecyclerView!!.adapter = mLabelMenuPopupAdapter
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_360)
    }

    private var commonHeight = Utils.getDimension(R.dimen.dp_110)
    override fun getDialogHeight(): Int {
        // The null row counts toward data.size, and the height is capped at three times the base.
        return (commonHeight + (mLabelMenuPopupAdapter?.data?.size
            ?: 0) * Utils.getDimension(R.dimen.dp_60)).coerceAtMost(commonHeight * 3)
    }
}
