/*
 * Shows a popup menu whose content layout comes from the subclass and may be wrapped in a shadowed
 * card. initLayout or initLayout2 must run before any show: it inflates the content once, fixes
 * the window size and calls initView. On big screens show places the window below or above the
 * anchor view. On small screens it places the window beside the last touch point, which
 * MenuTouchListener records from the anchor's ACTION_DOWN events or show(Point) supplies. Every
 * show path resets a transparent background drawable.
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
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.cardview.widget.CardView
import com.uilib.mentitem.Display
import com.xh.business_module.R
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.ScreenConfig
import com.xh.common.util.Utils

abstract class BasePopupWindow(context: Context, view: View) :
    PopupWindow(context) {


    protected var mPopupContentView: View? = null
    protected var mRootView: View? = null
    /**
     * In the shadowed frame this is added to both sides of each dimension. For example, a 300 px
     * content width with a 30 px shadow gives a 360 px window.
     */
    private val SHADOW_WIDTH = Utils.getDimension(R.dimen.dp_10)//边框阴影
    private val VERTICAL_OFFSET = Utils.getDimension(R.dimen.dp_10)//距离底部或者顶部边距
    private var mMenuHeight = 0//动态计算的高度
    private var mMenuWidth = 0//动态计算的宽度
    private var mCardView: CardView? = null
    /**
     * Raw screen coordinates, used only by small-screen placement; they stay 0 until a touch or
     * show(Point) sets them.
     */
    private var mClickX = 0//手指点击的位置
    private var mClickY = 0
    /**
     * Filled once in init; its half width decides whether the menu opens to the right or to the
     * left of the touch point.
     */
    private var mScreenPoint: Point
    var view: View = view
    var context: Context = context
    open fun initHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    /**
     * 设置内容layout编辑
     *
     * @return
     */
    abstract fun initPopupContentLayoutId(): Int


    abstract fun initView()

    /**
     * 是否带外框阴影
     */
    protected open fun isShadowsOuterFrame(): Boolean {
        return true
    }

    var mOnDialogDismiss: (() -> Unit)? = null

    /**
     * 初始化内容View
     *
     * @param menuWidth
     * @param menuHeight
     */
    private fun initContentView(menuWidth: Int, menuHeight: Int) {
        // Inflation happens only on the first call. Later calls reuse the root and keep the size
        // computed then, but still reset the listener and size and run initView again.
        if (null == mRootView) {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            mPopupContentView = LayoutInflater.from(context)
                .inflate(initPopupContentLayoutId(), mCardView, false)

            // Shadowed: content goes into card_view and the window grows by two shadow widths.
            // Otherwise content goes into content_layout and the size is used as given.
            if (isShadowsOuterFrame()) {
                mMenuWidth = menuWidth + SHADOW_WIDTH * 2
                mMenuHeight = menuHeight + SHADOW_WIDTH * 2
                mRootView = inflater.inflate(R.layout.layout_base_popup_window, null)
                mCardView = mRootView!!.findViewById(R.id.card_view)
                mCardView!!.addView(mPopupContentView)
            } else {
                mMenuWidth = menuWidth
                mMenuHeight = menuHeight
                mRootView =
                    inflater.inflate(R.layout.layout_base_popup_window_with_shaw, null)
                val contentLayout =
                    mRootView!!.findViewById<ViewGroup>(R.id.content_layout)
                contentLayout!!.addView(mPopupContentView)
            }
            contentView = mRootView
        }
        setOnDismissListener {
            mOnDialogDismiss?.invoke()
        }
        setOutsideTouchable(true) // 设置PopupWindow可触摸补
        setClippingEnabled(false)
        // The show methods read mMenuWidth and mMenuHeight, so placement is only right after this
        // has run.
        width = mMenuWidth
        height = mMenuHeight
        // Runs last, so the subclass can find its views inside the already attached
        // mPopupContentView.
        initView()
    }

    /**
     * Both arguments are dimension resource ids, converted to pixels before layout.
     */
    fun initLayout(menuWidthRes: Int, menuHeightRes: Int): BasePopupWindow {
        val menuWidth = Utils.getDimension(menuWidthRes)
        val menuHeight = Utils.getDimension(menuHeightRes)
        return initLayout2(menuWidth, menuHeight)

    }

    fun initLayout2(menuWidth: Int, menuHeight: Int): BasePopupWindow {
        initContentView(menuWidth, menuHeight)
        return this
    }

    /**
     * This has an effect only with the shadowed frame after initLayout, because mCardView stays
     * null otherwise.
     */
    fun setBackground(resId: Int): BasePopupWindow {
        mCardView?.setCardBackgroundColor(Utils.getColor(resId))
        return this
    }

    /**
     * A second call while showing does nothing. The transparent background lets outside touches
     * dismiss the window.
     */
    fun show() {
        if (isShowing) {
            return
        }
        val dw = ColorDrawable(Color.TRANSPARENT)
        setBackgroundDrawable(dw)//透明背景
        if (ScreenConfig.isBigScreen()) {
            showOnBigScreen()
        } else {
            showOnSmallScreen()
        }
    }

    private fun showOnBigScreen() {
        val rect = Rect()
        view?.getGlobalVisibleRect(rect)
        // 获取控件在那里
        val left = rect.left
        val top = rect.top
        val bottom = rect.bottom
        val screenWidth = SimpleCommonUtils.getRealWidth()
        val screenHeight = SimpleCommonUtils.getRealHeight()
        // If the anchor's top is in the lower half, the popup sits above it: BOTTOM gravity with y
        // = screenHeight - top puts its bottom edge at the anchor's top. For example, a height of
        // 2000 and a top of 1500 give y = 500.
        if (top > screenHeight / 2) {
            // If the popup would overflow the right edge, x is clamped so that it ends at the
            // screen edge. For example, a width of 1080, a menu of 400 and left of 800 give x =
            // 680.
            if (left + mMenuWidth > screenWidth) {
                showAtLocation(
                    view,
                    Gravity.BOTTOM or Gravity.START,
                    screenWidth - mMenuWidth,
                    screenHeight - top
                )
            } else {
                showAtLocation(view, Gravity.BOTTOM or Gravity.START, left, screenHeight - top)
            }
        } else {
            // If the anchor is in the upper half, the popup starts at the anchor's bottom edge,
            // with the same right-edge clamp.
            if (left + mMenuWidth > screenWidth) {
                showAtLocation(
                    view,
                    ANCHORED_GRAVITY,
                    screenWidth - mMenuWidth,
                    bottom
                )

            } else {
                showAtLocation(
                    view,
                    ANCHORED_GRAVITY,
                    left,
                    bottom
                )
            }
        }
    }


    private fun showOnSmallScreen() {
        if (isShowing) {
            return
        }
        // A touch in the left half opens the menu to the right of the finger, and one in the right
        // half opens it to the left (x = click - width). If the menu fits below the touch, it is
        // offset VERTICAL_OFFSET downward; otherwise it moves up by its height plus the offset.
        // For example, a screen height of 2000, a click y of 1800 and a height of 400 give y =
        // 1800 - 400 - offset.
        if (mClickX <= mScreenPoint.x / 2) {
            if (mClickY + mMenuHeight < mScreenPoint.y) {
                //左上
                animationStyle = R.style.Animation_top_left
                showAtLocation(
                    view,  ANCHORED_GRAVITY, mClickX,
                    mClickY + VERTICAL_OFFSET
                )
            } else {
                //左下
                animationStyle = R.style.Animation_bottom_left
                showAtLocation(
                    view,  ANCHORED_GRAVITY,
                    mClickX, mClickY - mMenuHeight - VERTICAL_OFFSET
                )
            }
        } else {
            if (mClickY + mMenuHeight < mScreenPoint.y) {
                //右上
                animationStyle = R.style.Animation_top_right
                showAtLocation(
                    view, ANCHORED_GRAVITY, mClickX - mMenuWidth,
                    mClickY + VERTICAL_OFFSET
                )
            } else {
                //右下
                animationStyle = R.style.Animation_bottom_right
                showAtLocation(
                    view,
                    ANCHORED_GRAVITY,
                    mClickX - mMenuWidth,
                    mClickY - mMenuHeight - VERTICAL_OFFSET
                )

            }
        }
    }

    /**
     * 显示弹出窗口
     *
     * @param point
     */
    fun show(point: Point) {
        // The point must be in screen coordinates, because it is compared against the full screen
        // size.
        mClickX = point.x
        mClickY = point.y
        show()
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        val dw = ColorDrawable(Color.TRANSPARENT)
        setBackgroundDrawable(dw)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    /**
     * Each inherited show entry point reapplies the transparent background before delegating.
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        val dw = ColorDrawable(Color.TRANSPARENT)
        setBackgroundDrawable(dw)
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun showAsDropDown(anchor: View) {
        val dw = ColorDrawable(Color.TRANSPARENT)
        setBackgroundDrawable(dw)
        super.showAsDropDown(anchor)
    }

    inner class MenuTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mClickX = event.rawX.toInt()
                    mClickY = event.rawY.toInt()
                }
            }
            // Returning false leaves the event unconsumed, so the anchor's own click and
            // long-click handling still runs.
            return false
        }
    }

    companion object {
        /**
         * With TOP and START gravity, x and y are offsets from the top-left corner of the screen.
         */
        private const val ANCHORED_GRAVITY = Gravity.START or Gravity.TOP
    }

    init {
        isOutsideTouchable = true
        mScreenPoint = Display.getScreenMetrics(context)
        // This replaces any touch listener already set on the anchor view.
        view.setOnTouchListener(MenuTouchListener())
    }
}
