/*
 * Shows a small popup next to an anchor view that clears all strokes when tapped, sometimes after
 * a confirmation dialog. initPopupWindow builds the popup on its first call only and shows it on
 * every call, so the tap handler keeps the isExternalProcess and isTwiceRemind values from that
 * first call. mRubberStateObserver gets true when the popup is shown and false from onDismiss
 * whenever it closes. mClearAllStateObserver receives the clear request with the external-process
 * flag. Both observers must be set before initPopupWindow for the show notification to reach them.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.BasePopupWindow
import com.xh.xhcore.common.util.XHSPUtil

/**
 * 橡皮擦/清空二级弹窗管理器
 */
class ChoiceRubberClearAllPopupManager(context: Context) :
    PopupWindow.OnDismissListener {

    // context
    private val mContext = context
    // layout inflater
    private val mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // popup window
    private var mPopupWindow: BasePopupWindow? = null
    // popup window的UI
    private val mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_144)
    /**
     * Popup height, also used to centre the popup vertically on the anchor in the vertical layout.
     */
    private val mPopupWindowHeight = HandToolUtils.getDimension(mContext, R.dimen.dp_56)
    // margin
    private val mMarginDimension = HandToolUtils.getDimension(mContext, R.dimen.dp_8)

    // 是否显示橡皮擦选项
    var mRubberStateObserver: ((Boolean) -> Unit)? = null

    // 清空回调，参数为是否外置进程
    var mClearAllStateObserver: ((Boolean) -> Unit)? = null

    /**
     * Builds the popup if needed, shows it next to view, then reports true to
     * mRubberStateObserver.
     */
    public fun initPopupWindow(
        isExternalProcess: Boolean, // 是否是外置进程
        isTwiceRemind: Boolean, // 是否进行二次确认
        view: View, // 锚点View
        orientationIsVertical: Boolean, // 是否竖向布局
    ) {
        // 初始化Popup window
        if (mPopupWindow == null) {
            // Inflated without a parent, so the popup size comes only from the width and height
            // passed to BasePopupWindow.
            val popupView = mLayoutInflater.inflate(
                R.layout.layout_hand_writing_tool_clear_all_strokes_popup_window,
                null,
                false
            )
            // 初始化控件
            mPopupWindow = BasePopupWindow(popupView, mPopupWindowWidth, mPopupWindowHeight)
            mPopupWindow?.let { popupWindow ->
                popupWindow.setBackgroundDrawable(ColorDrawable(0))
                popupWindow.isOutsideTouchable = true
                popupWindow.setOnDismissListener(this)
                // Lets the popup extend past the screen edges, which the negative offsets below
                // can require.
                popupWindow.isClippingEnabled = false
                popupWindow.isTouchable = true

                // The whole popup view is the tap target; there is no separate button.
                popupView.setOnClickListener {
                    // The external process clears at once without confirmation and passes true.
                    if (isExternalProcess) {
                        confirmClear(true)
                    } else {
                        if (isTwiceRemind) {
                            // The key is stored by the dialog's onConfirm below when its check box
                            // was ticked, so later taps skip the dialog.
                            if (XHSPUtil.getBoolean(TwiceRemindDialogFragment.NO_MORE_REMIND)) {
                                confirmClear(false)
                            } else {
                                // 弹框提示
                                mPopupWindow?.dismiss()
                                val twiceRemindDialogFragment = TwiceRemindDialogFragment().apply {
                                    // The clear is reported straight to the observer with false,
                                    // because the popup is already dismissed and confirmClear is
                                    // not needed. Cancelling the dialog reports nothing.
                                    onConfirm = { check ->
                                        if (check) {
                                            XHSPUtil.put(TwiceRemindDialogFragment.NO_MORE_REMIND, true)
                                        }
                                        mClearAllStateObserver?.invoke(false)
                                    }
                                }
                                twiceRemindDialogFragment.removeAndShowDialog(
                                    HandToolUtils.findActivityByView(popupView),
                                    "TwiceRemindDialogFragment",
                                    null
                                )
                            }
                        } else {
                            confirmClear(false)
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }

        // show popup window
        if (orientationIsVertical) {
            // Vertical bar: the popup sits to the right of the anchor, offset by a margin, and
            // shifts up by half of (anchor width + popup height). Example: anchor width 60 and
            // popup height 56 give a y offset of -58.
            mPopupWindow?.showAsDropDown(
                view,
                view.width + mMarginDimension,
                -(view.width + mPopupWindowHeight) / 2
            )
        } else {
            // Horizontal bar: the popup is centred under the anchor, a margin below it. Example:
            // anchor width 60 and popup width 144 give x = -42.
            mPopupWindow?.showAsDropDown(
                view,
                (view.width - mPopupWindowWidth) / 2,
                mMarginDimension
            )
        }

        // 控制view展示状态
        mRubberStateObserver?.invoke(true)
    }

    /**
     * Reports the clear and then dismisses the popup; the dismiss also triggers onDismiss, which
     * reports false.
     */
    private fun confirmClear(isExternalProcess: Boolean) {
        // 控制view展示状态
        mClearAllStateObserver?.invoke(isExternalProcess)
        mPopupWindow?.dismiss()
    }

    /**
     * Runs on every dismiss, from a tap outside, confirmClear, the dialog path or
     * dismissPopupWindow.
     */
    override fun onDismiss() {
        // 控制view展示状态
        mRubberStateObserver?.invoke(false)
    }

    /**
     * Closes the popup if it exists; onDismiss then reports false.
     */
    public fun dismissPopupWindow() {
        mPopupWindow?.dismiss()
    }
}
