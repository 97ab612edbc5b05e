/*
 * Shows a small popup beside an anchor view that offers move, copy and clear actions, and reports
 * the chosen action and the popup's visibility through two optional callbacks. The window is built
 * on the first initPopupWindow call and reused on later calls. Every dismissal, whether from a
 * button, an outside touch or dismissPopupWindow, ends in onDismiss.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.BasePopupWindow

class ChoiceAreaOperationPopupManager(context: Context) :
    PopupWindow.OnDismissListener {

    /**
     * Stays null until the first initPopupWindow call. After that the same window and click
     * handlers are reused, so the later arguments only affect where it is shown.
     */
    private var mPopupWindow: BasePopupWindow? = null

    private var mContext: Context? = context

    private var mLayoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * These sizes are read once at construction. They set the window's size and also feed the
     * position offsets in initPopupWindow.
     */
    private var mPopupWindowWidth = HandToolUtils.getDimension(mContext!!, R.dimen.dp_160)

    private var mPopupWindowHeight = HandToolUtils.getDimension(mContext!!, R.dimen.dp_76)

    private var mMarginDimension = HandToolUtils.getDimension(mContext!!, R.dimen.dp_8)

    /**
     * 选择事件的通知
     */
    var mAreaOperationSelectObserver: ((action: Int) -> Unit)? = null//2：删除 3：复制 4：移动

    /**
     * 弹窗是否显示的通知
     */
    var mAreaOperationStateObserver: ((whetherShow: Boolean) -> Unit)? = null

    fun initPopupWindow(view: View, orientationIsVertical: Boolean) {
        if (mPopupWindow == null) {
            val contentView = mLayoutInflater.inflate(
                R.layout.layout_hand_writing_tool_area_operation_popup_window,
                null, false
            )

            mPopupWindow = BasePopupWindow(contentView, mPopupWindowWidth, mPopupWindowHeight)
            mPopupWindow?.also {
                // A background is set so that touches outside the window can dismiss it. Being
                // transparent, it leaves the layout's own look unchanged.
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.isOutsideTouchable = true
                it.setOnDismissListener(this)
                // Lets the window extend past the screen edge instead of being pushed back inside
                // it.
                it.isClippingEnabled = false
                it.isTouchable = true
            }
            //移动
            val cl_area_operation_move = contentView.findViewById<View>(R.id.cl_area_operation_move)
            // Each handler sends its code first and then dismisses. The observer therefore
            // receives the action before the hidden state arrives through onDismiss.
            cl_area_operation_move?.setOnClickListener {
                mAreaOperationSelectObserver?.invoke(4)
                dismissPopupWindow()
            }

            //复制
            val cl_area_operation_copy = contentView.findViewById<View>(R.id.cl_area_operation_copy)
            cl_area_operation_copy?.setOnClickListener {
                mAreaOperationSelectObserver?.invoke(3)
                dismissPopupWindow()
            }


            //清除
            val cl_area_operation_clear = contentView.findViewById<View>(R.id.cl_area_operation_clear)
            cl_area_operation_clear?.setOnClickListener {
                mAreaOperationSelectObserver?.invoke(2)
                dismissPopupWindow()
            }
        }

        if (orientationIsVertical) {
            // Places the popup to the right of the anchor, one margin away. The y offset centres
            // the popup vertically only when the anchor is square. For example, with a width of 40
            // and a popup height of 76, y is -58, so the popup's centre sits 20 above the anchor's
            // bottom edge.
            mPopupWindow?.showAsDropDown(
                view,
                view.width + mMarginDimension,
                -(view.width + mPopupWindowHeight) / 2
            )
        } else {
            // Centres the popup horizontally under the anchor, one margin below it. For example,
            // with an anchor width of 100 and a popup width of 160, x is -30. Integer division
            // drops any odd pixel.
            mPopupWindow?.showAsDropDown(
                view,
                (view.width - mPopupWindowWidth) / 2,
                mMarginDimension
            )
        }
        // Sent after every call, including calls that reuse an existing window.
        mAreaOperationStateObserver?.invoke(true)
    }

    override fun onDismiss() {

        // This is the only place the hidden state is reported, so it covers outside-touch
        // dismissals as well as button clicks.
        mAreaOperationStateObserver?.invoke(false)

    }

    fun dismissPopupWindow() {
        mPopupWindow?.dismiss()
    }

}
