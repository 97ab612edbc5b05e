/*
 * Anchors a list popup menu to a view, choosing its position from the anchor's on-screen bounds on
 * big screens or from the last touch point on small screens. The constructor hooks a touch
 * listener on the anchor that records the raw screen coordinates of each ACTION_DOWN. initLayout
 * or initLayout2 must then inflate the content, build a fresh adapter and set the sizes used for
 * placement. After that, setData fills the list and show places the window. Subclasses supply the
 * row layout and row binding, and a row click reports its item through mOnItemSelected with
 * isMulti always false.
 */
package com.xh.comm.weiget

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.uilib.mentitem.Display
import com.xh.business_module.R
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.ScreenConfig
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils

@Deprecated("use BaseMenuPopup or BaseMultiExtendMenu")
abstract class BaseExtendMenu<T>(private val context: Context, private val view: View) :
    PopupWindow(context) {

    /**
     * Gap in pixels between the touch point and the menu edge on small screens, converted from 10
     * dp by Display.dip2px.
     */
    private val VERTICAL_OFFSET = Display.dip2px(context, 10f)

    /**
     * Screen size is read once at construction, with x used as width and y as height in
     * showOnSmallScreen, so later size changes are not seen.
     */
    private val screenPoint = Display.getScreenMetrics(context)

    /**
     * Last touch point in raw screen pixels, written by MenuTouchListener or show(Point); both
     * stay 0 until one of them runs.
     */
    private var clickX = 0
    private var clickY = 0

    //标准的布局解析器
    private val mLayoutInflater: LayoutInflater
    private var mMoreAdapter: BaseMoreAdapter? = null
    private var mRecyclerView: RecyclerView? = null

    private var mRootView: View? = null

    var mOnItemSelected: ((p: T, isMulti: Boolean) -> Unit)? = null
    var mOnDialogDismiss: (() -> Unit)? = null
    /**
     * These sizes only feed the position math; the window itself is sized WRAP_CONTENT wide and
     * initHeight() tall.
     */
    private var menuWidth = 0
    private var menuHeight = 0

    init {
        mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //设置外部可触摸
        isOutsideTouchable = true
        //设置背景
        val dw = BitmapDrawable()
        setBackgroundDrawable(dw)
        // Touches on the anchor are observed but not consumed, so the anchor still receives its
        // own clicks.
        view.setOnTouchListener(MenuTouchListener())
    }

    /**
     * Does nothing before initLayout or initLayout2 has created the adapter, and each of those
     * calls replaces the adapter with an empty one, so data must be set after them.
     */
    fun setData(itemList: List<T>?): BaseExtendMenu<T> {
        mMoreAdapter?.setNewData(itemList)
        return this
    }

    open fun initHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Only the first call inflates the content view and recycler view; later calls just change the
     * sizes and swap in a new empty adapter with its click listener.
     */
    fun initLayout2(menuWidth: Int, menuHeight: Int): BaseExtendMenu<T> {
        if (mRootView == null) {
            mRootView = mLayoutInflater
                .inflate(R.layout.layout_total_correct_choice_list_type_popup_window, null)
            contentView = mRootView
            mRecyclerView = mRootView!!.findViewById<View>(R.id.recycler_view_total_correct_choice) as RecyclerView
            mRecyclerView!!.layoutManager = LinearLayoutManager(context)
            mRecyclerView!!.addItemDecoration(
                RecyclerViewDivider.Builder(context).setOrientation(1)
                    .setStyle(3).setColorRes(R.color.color_E4E4E4)
                    .setSize(1f).build()
            )
        }
        this.menuWidth = menuWidth
        this.menuHeight = menuHeight
        setOnDismissListener { mOnDialogDismiss?.invoke() }
        mMoreAdapter = BaseMoreAdapter(null)
        // Clicks that QuickClickCheckHelper flags as too fast are dropped; otherwise the item at
        // that position, if any, is passed on with isMulti false.
        mMoreAdapter?.setOnItemClickListener { _, _, position ->
            //快速点击拦截
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            mMoreAdapter?.getItem(position)?.let {
                mOnItemSelected?.invoke(it, false)
            }
        }
        mRecyclerView!!.adapter = mMoreAdapter
        //设置外部可触摸
        isOutsideTouchable = true
        //设置背景
        val dw = BitmapDrawable()
        setBackgroundDrawable(dw)
        // With clipping off the window may extend past the screen, and the positions computed
        // below are not clamped to the screen edges.
        isClippingEnabled = false
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = initHeight()
        return this
    }

    fun initLayout(menuWidthRes: Int, menuHeightRes: Int): BaseExtendMenu<T> {
        initLayout2(Utils.getDimension(menuWidthRes), Utils.getDimension(menuHeightRes))
        return this
    }

    /**
     * Overrides the recorded touch point, for callers that open the menu from a point other than a
     * touch on the anchor.
     */
    fun show(point: Point) {
        clickX = point.x
        clickY = point.y
        show()
    }

    fun show() {
        if (isShowing) {
            return
        }
        //显示大屏样式或小屏样式
        if (ScreenConfig.isBigScreen()) {
            showOnBigScreen()
        } else {
            showOnSmallScreen()
        }
    }

    /**
     * 监听触摸事件，获取点击的坐标
     */
    inner class MenuTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    clickX = event.rawX.toInt()
                    clickY = event.rawY.toInt()
                }
            }
            // Returning false lets the event continue to the anchor's own handlers.
            return false
        }
    }

    /**
     * 大屏显示方法
     * 只有选中项顶部的y坐标位于屏幕高度一半以上做特殊处理，其他的直接在选中项下面显示
     */
    private fun showOnBigScreen() {
        //选中项在屏幕中的坐标
        val rect = Rect()
        // Example with a 1200 x 2000 real screen and a 300 px wide menu: an anchor at left 1000,
        // top 1400 lies below the middle, so the menu opens upward with its bottom edge at the
        // anchor's top (y = 2000 - 1400 = 600 from the bottom); since 1000 + 300 > 1200, x is
        // pulled back to 900 so its right edge meets the screen edge.
        view.getGlobalVisibleRect(rect)
        val left = rect.left
        val top = rect.top
        val bottom = rect.bottom
        //屏幕尺寸
        val widthRes: Int = SimpleCommonUtils.getRealWidth()
        val heightRes: Int = SimpleCommonUtils.getRealHeight()
        if (top > heightRes / 2) {
            //底部
            if (left + menuWidth > widthRes) {
                showAtLocation(view, Gravity.START or Gravity.BOTTOM, widthRes - menuWidth,
                    heightRes - top)
            } else {
                showAtLocation(view, Gravity.START or Gravity.BOTTOM, left, heightRes - top)
            }
        } else {
            //显示在顶部
            if (left + menuWidth > widthRes) {
                showAtLocation(view, Gravity.START or Gravity.TOP, widthRes - menuWidth, bottom)
            } else {
                showAtLocation(view, Gravity.START or Gravity.TOP, left, bottom)
            }
        }
    }

    /**
     * 小屏显示方法
     * 根据点击坐标与屏幕尺寸对比，分四种情况对菜单的显示做处理
     */
    private fun showOnSmallScreen() {
        if (isShowing) {
            return
        }
        // Example with a 1080 x 1920 screen and a 300 x 400 menu: a touch at (800, 1700) is on the
        // right half and 1700 + 400 is not below 1920, so the menu opens up and to the left at x =
        // 500, y = 1300 minus VERTICAL_OFFSET.
        if (clickX <= screenPoint.x / 2) {
            //点击区域在左边
            if (clickY + menuHeight < screenPoint.y) {
                //下方空间足够，向下方显示
                animationStyle = R.style.Animation_top_left
                showAtLocation(view, Gravity.START or Gravity.TOP, clickX,
                    clickY + VERTICAL_OFFSET)
            } else {
                //向上方显示
                animationStyle = R.style.Animation_bottom_left
                showAtLocation(view, Gravity.START or Gravity.TOP, clickX,
                    clickY - menuHeight - VERTICAL_OFFSET)
            }
        } else {
            //点击区域在右边
            if (clickY + menuHeight < screenPoint.y) {
                //下方空间足够，向下方显示
                animationStyle = R.style.Animation_top_right
                showAtLocation(view, Gravity.START or Gravity.TOP, clickX - menuWidth,
                    clickY + VERTICAL_OFFSET)
            } else {
                //向上方显示
                animationStyle = R.style.Animation_bottom_right
                showAtLocation(view, Gravity.START or Gravity.TOP, clickX - menuWidth,
                    clickY - menuHeight - VERTICAL_OFFSET)
            }
        }
    }

    abstract fun onAdapterConvert(helper: BaseViewHolder, item: T)

    abstract fun initAdapterLayout(): Int

    /**
     * The row layout comes from initAdapterLayout() when this adapter is constructed inside
     * initLayout2, so the subclass must be able to return it at that point.
     */
    inner class BaseMoreAdapter(data: List<T>?) :
        BaseQuickAdapter<T, BaseViewHolder>(initAdapterLayout(), data) {
        /**
         * Null items and holders are skipped; every other row is bound by the subclass's
         * onAdapterConvert.
         */
        override fun convert(helper: BaseViewHolder?, item: T?) {
            item ?: return
            helper?.let {
                onAdapterConvert(it, item)
            }
        }
    }

    companion object {
        private const val ANCHORED_GRAVITY = Gravity.START or Gravity.TOP
    }
}
