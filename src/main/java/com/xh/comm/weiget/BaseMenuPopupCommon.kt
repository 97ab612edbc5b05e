/*
 * Base for popup menus that show a list inside a card view placed next to an anchor view. The
 * constructor hooks the anchor's touches to record the latest ACTION_DOWN point. initLayout or
 * initLayout2 then inflates the content once, gets the adapter from the subclass's initAdapter,
 * sizes the window with a shadow margin and calls setAdapterClick. After that, setData and
 * setBackground take effect, and show uses the anchor's bounds for placement on big screens or the
 * touch point on small screens. Every show entry point sets a transparent background first.
 */
package com.xh.comm.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.VERTICAL

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.uilib.mentitem.Display
import com.xh.business_module.R
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.ScreenConfig
import com.xh.common.util.Utils

abstract class BaseMenuPopupCommon<T>(var context: Context, var view: View) : PopupWindow(context) {

    /**
     * Margin added on each side of the menu for the card's shadow, so both window dimensions grow
     * by twice this value.
     */
    private val SHADOW_WIDTH = Utils.getDimension(R.dimen.dp_10)

    private val VERTICAL_OFFSET = Utils.getDimension(R.dimen.dp_10)

    /**
     * Screen size is read once in init, with x used as width and y as height for small-screen
     * placement.
     */
    private var mScreenPoint: Point

    private var mClickX = 0
    private var mClickY = 0

    /**
     * Stays null until the first initLayout call, so setData before then does nothing.
     */
    var mMoreAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    private var mRecyclerView: RecyclerView? = null
    private var mCardView: CardView? = null

    protected var mRootView: View? = null

    var mOnDialogDismiss: (() -> Unit)? = null
    private var mMenuWidth = 0
    private var mMenuHeight = 0

    protected abstract fun initAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    init {
        //设置外部可触摸
        isOutsideTouchable = true
        mScreenPoint = Display.getScreenMetrics(context)
        view.setOnTouchListener(MenuTouchListener())
    }

    /**
     * 更新高度
     */
    fun updateHeight(newHeight: Int) {
        // The new value is taken as the full window height, without the shadow margin that
        // initContentView adds, and is the height used by later small-screen placement.
        mMenuHeight = newHeight
        update(width, newHeight)
    }

    /**
     * Only the first call inflates the layout, builds the recycler view and creates the adapter,
     * so colorRes and orientation take effect once and later calls keep the existing adapter and
     * its data. The size, dismiss listener and setAdapterClick are applied again on every call.
     */
    private fun initContentView(menuWidth: Int, menuHeight: Int, colorRes: Int, orientation: Int = VERTICAL) {
        if (mRootView == null) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mRootView = layoutInflater.inflate(R.layout.layout_base_menu_popup, null)
            contentView = mRootView
            mCardView = mRootView!!.findViewById(R.id.card_view)
            mRecyclerView = mRootView!!.findViewById(R.id.recycler_view)
            mRecyclerView!!.layoutManager = LinearLayoutManager(context, orientation, false)
            mRecyclerView!!.addItemDecoration(
                RecyclerViewDivider.Builder(context).setOrientation(1)
                    .setStyle(3).setColorRes(colorRes).setSize(1f).build()
            )
            mMoreAdapter = initAdapter()
            mRecyclerView!!.adapter = mMoreAdapter
        }
        // Example: a 200 x 300 px menu with SHADOW_WIDTH resolving to 30 px gives a 260 x 360 px
        // window, and these padded sizes drive placement.
        mMenuWidth = menuWidth + SHADOW_WIDTH * 2
        mMenuHeight = menuHeight + SHADOW_WIDTH * 2
        setOnDismissListener { mOnDialogDismiss?.invoke() }
        //设置外部可触摸
        isOutsideTouchable = true
        // With clipping off the window may extend past the screen edges, and the computed
        // positions are not clamped.
        isClippingEnabled = false

        width = mMenuWidth
        height = mMenuHeight

        setAdapterClick()
    }

    fun initLayout(menuWidthRes: Int, menuHeightRes: Int, colorRes: Int = R.color.color_E4E4E4, orientation: Int = VERTICAL): BaseMenuPopupCommon<T> {
        // Dimension resources are resolved to pixels through Utils.getDimension before the content
        // is built.
        initLayout2(Utils.getDimension(menuWidthRes), Utils.getDimension(menuHeightRes), colorRes, orientation)
        return this
    }

    fun initLayout2(menuWidth: Int, menuHeight: Int, colorRes: Int = R.color.color_E4E4E4, orientation: Int = VERTICAL): BaseMenuPopupCommon<T> {
        initContentView(menuWidth, menuHeight, colorRes, orientation)
        return this
    }

    /**
     * 设置cardView的背景颜色
     */
    fun setBackground(colorRes: Int): BaseMenuPopupCommon<T> {
        // Has no effect before initLayout, since the card view is looked up there.
        mCardView?.setCardBackgroundColor(Utils.getColor(colorRes))
        return this
    }

    fun setData(itemList: List<T>?): BaseMenuPopupCommon<T> {
        mMoreAdapter?.setNewData(itemList)
        return this
    }

    fun show(point: Point) {
        mClickX = point.x
        mClickY = point.y
        show()
    }

    fun show() {
        // Returns early if already showing, so a second call keeps the current position.
        if (isShowing) {
            return
        }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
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
                    mClickX = event.rawX.toInt()
                    mClickY = event.rawY.toInt()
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
        // The menu goes below the anchor unless the anchor's top lies in the lower half of the
        // real screen height; in that case its bottom edge sits heightRes - top above the screen
        // bottom, at the anchor's top. In both cases x moves to widthRes - mMenuWidth when the
        // menu would pass the right edge.
        view.getGlobalVisibleRect(rect)
        val left = rect.left
        val top = rect.top
        val bottom = rect.bottom
        //屏幕尺寸
        val widthRes: Int = SimpleCommonUtils.getRealWidth()
        val heightRes: Int = SimpleCommonUtils.getRealHeight()
        if (top > heightRes / 2) {
            //底部
            if (left + mMenuWidth > widthRes) {
                showAtLocation(view, Gravity.START or Gravity.BOTTOM, widthRes - mMenuWidth,
                    heightRes - top)
            } else {
                showAtLocation(view, Gravity.START or Gravity.BOTTOM, left, heightRes - top)
            }
        } else {
            //显示在顶部
            if (left + mMenuWidth > widthRes) {
                showAtLocation(view, Gravity.START or Gravity.TOP, widthRes - mMenuWidth, bottom)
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
        // On the left half the menu's left edge is at the touch x, and on the right half its right
        // edge is. It opens downward only if mClickY + mMenuHeight is below the screen height.
        // Example: on a 1080 x 1920 screen with a 360 px tall menu, a touch at (300, 1700) is on
        // the left half and 2060 is not below 1920, so the menu opens upward at y = 1340 minus
        // VERTICAL_OFFSET with the bottom-left animation.
        if (mClickX <= mScreenPoint.x / 2) {
            //点击区域在左边
            if (mClickY + mMenuHeight < mScreenPoint.y) {
                //下方空间足够，向下方显示
                animationStyle = R.style.Animation_top_left
                showAtLocation(view, Gravity.START or Gravity.TOP, mClickX,
                    mClickY + VERTICAL_OFFSET)
            } else {
                //向上方显示
                animationStyle = R.style.Animation_bottom_left
                showAtLocation(view, Gravity.START or Gravity.TOP, mClickX,
                    mClickY - mMenuHeight - VERTICAL_OFFSET)
            }
        } else {
            //点击区域在右边
            if (mClickY + mMenuHeight < mScreenPoint.y) {
                //下方空间足够，向下方显示
                animationStyle = R.style.Animation_top_right
                showAtLocation(view, Gravity.START or Gravity.TOP, mClickX - mMenuWidth,
                    mClickY + VERTICAL_OFFSET)
            } else {
                //向上方显示
                animationStyle = R.style.Animation_bottom_right
                showAtLocation(
                    view, Gravity.START or Gravity.TOP, mClickX - mMenuWidth,
                    mClickY - mMenuHeight - VERTICAL_OFFSET
                )
            }
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // Callers that show the popup directly, bypassing show(), get the same transparent
        // background.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun showAsDropDown(anchor: View) {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.showAsDropDown(anchor, xoff, yoff)
    }

    open fun initHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    abstract fun onAdapterConvert(helper: BaseViewHolder, item: T)

    /**
     * Adapter点击事件处理
     */
    abstract fun setAdapterClick()

    companion object {
        private const val ANCHORED_GRAVITY = Gravity.START or Gravity.TOP
    }
}
