/*
 * Shows a popup list of labels for one namespace and passes the tapped label to a callback that
 * the caller sets. The first call to setData inflates the content view and sets up the
 * RecyclerView. Every call to setData rebuilds the list from LabelManageHelper, adds a trailing
 * null row, wires the click handlers and sizes the window from the row count. The list and height
 * exist only after setData, so call setData before show. mSelectLabelBean is shared state: setData
 * writes it, and a row tap overwrites it.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.popup

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.annotation.StyleRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.uilib.mentitem.Display
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.ui.impl.collection.adapter.LabelMenuPopupAdapter
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelManageHelper

/**
 * 标签菜单弹出框
 */
class LabelMenuPopup(
    private val context: Context,
    private val limitHeight: Int,
    private val selectTagId: String?
) : PopupWindow(context) {


    /**
     * Stays null until the first setData call, and the later !! uses depend on that call having
     * run.
     */
    private var mRecyclerView: RecyclerView? = null

    private var mRootView: View? = null

    /**
     * Assigned in the init block below; Kotlin runs initializers in source order, so this is set
     * before any method can run.
     */
    private val mLayoutInflater: LayoutInflater

    //屏幕分辨率
    private var screenPoint: Point = Display.getScreenMetrics(context)

    private var mLabelMenuPopupAdapter: LabelMenuPopupAdapter? = null

    /**
     * Returns this so a call to show can be chained. tagsDTO only seeds mSelectLabelBean; the
     * highlighted row comes from the constructor's selectTagId.
     */
    fun setData(nameSpace: String, tagsDTO: LabelBean?): LabelMenuPopup {
        mSelectLabelBean = tagsDTO
        // Inflation and the divider happen only once, so repeated setData calls don't stack extra
        // item decorations.
        if (mRootView == null) {
            mRootView =
                mLayoutInflater.inflate(R.layout.layout_label_extend_menu, null) //设置布局
            contentView = mRootView
            mRecyclerView = mRootView?.findViewById(R.id.recycler_view)
            mRecyclerView!!.layoutManager = LinearLayoutManager(context)
            mRecyclerView!!.addItemDecoration(
                RecyclerViewDivider.Builder(context)
                    .setOrientation(LinearLayoutManager.VERTICAL)
                    .setStyle(3)
                    .setColorRes(R.color.color_DDDDDD)
                    .setSize(1f)
                    .build()
            )
        }
        val tagList: MutableList<LabelBean?> = ArrayList()

        val mLabelList = LabelManageHelper.getLabelList(nameSpace)
        mLabelList?.let {
            tagList.addAll(it)
        }

        // 末尾的空项
        tagList.add(null)
        // A null selectTagId is passed to the adapter as an empty string.
        mLabelMenuPopupAdapter = LabelMenuPopupAdapter(tagList, selectTagId = selectTagId ?: "")
        // A tap is dropped if QuickClickCheckHelper reports a repeat click or NetWorkCheckHelper
        // reports no network. Otherwise the row's item, which can be the trailing null, is stored
        // and sent to mLabelSelectObserver, and then the popup closes.
        mLabelMenuPopupAdapter?.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance()
                    .interceptQuickClickEvent() || NetWorkCheckHelper.getInstance()
                    .noNetWorkCheck()
            ) {
                return@setOnItemClickListener
            }
            mSelectLabelBean = mLabelMenuPopupAdapter?.getItem(position)
            mLabelSelectObserver?.invoke(mSelectLabelBean)
            dismiss()
        }
        // Child clicks check only for repeat taps and not for network. The delete button removes
        // the row through adapter.remove.
        mLabelMenuPopupAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance()
                    .interceptQuickClickEvent()
            ) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.btn_delete_label -> {
                    adapter.remove(position)
                }
                else -> {
                }
            }
        }
        mRecyclerView!!.adapter = mLabelMenuPopupAdapter
        // These repeat the init settings and are applied again on every setData call.
        isOutsideTouchable = true //外部可点击
        setBackgroundDrawable(BitmapDrawable()) //设置弹出框背景
        // With clipping off, the window may be placed partly outside the screen bounds.
        isClippingEnabled = false
        width = POPUP_WIDTH
        // The trailing null row counts. For example, 4 labels give 5 rows, and the height is 5 ×
        // ITEM_HEIGHT. If that exceeds limitHeight, the window is limitHeight minus dp_20 and the
        // list scrolls; otherwise it wraps its content. Null adapter data counts as 0 rows, which
        // gives WRAP_CONTENT.
        val itemHeight: Int = (mLabelMenuPopupAdapter?.data?.size
            ?: 0) * ITEM_HEIGHT
        height =
            if (itemHeight > limitHeight) limitHeight - Utils.getDimension(R.dimen.dp_20) else WindowManager.LayoutParams.WRAP_CONTENT
        return this
    }

    /**
     * 筛选菜单选中项的回调
     */
    var mLabelSelectObserver: ((LabelBean?) -> Unit)? = null

    //选中的标签
    private var mSelectLabelBean: LabelBean? = null

    init {
        isOutsideTouchable = true
        setBackgroundDrawable(BitmapDrawable())
        mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * 显示弹窗
     * @param view
     * @param x
     * @param y
     * @param animationStyle
     */
    fun show(
        view: View,
        x: Int,
        y: Int,
        @StyleRes animationStyle: Int = R.style.Animation_top_left
    ): LabelMenuPopup {
        // If the popup is already visible, it keeps its current anchor and animation.
        if (isShowing) {
            return this
        }
        // PopupWindow applies an animation style only when it is shown, so this has to come before
        // showAsDropDown.
        setAnimationStyle(animationStyle)
        this.showAsDropDown(view, x, y)
        return this
    }

    /**
     * Utils resolves the dimensions when the companion is first used.
     */
    companion object {
        private const val TAG = "LabelMenuPopup"

        //PopupWindow 宽
        val POPUP_WIDTH = Utils.getDimension(R.dimen.dp_191)

        //每个 PopupWindow 的 item 的高度
        val ITEM_HEIGHT = Utils.getDimension(R.dimen.dp_63)
    }
}
