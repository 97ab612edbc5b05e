/*
 * A popup menu with two actions, send and history, each handed to a callback that the caller sets.
 * Each click first passes a quick-click guard and then a network check. The send item's checked
 * state is copied from isEnableNoteSend only inside initView, so later changes to the flag do not
 * reach the view.
 */
package com.xh.notestu.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.xh.comm.weiget.BasePopupWindow
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.notestu.R

import frame.view.check.CheckTextView

open class NoteMorePopWindow(context: Context, view: View) : BasePopupWindow(context, view) {


    override fun initView() {
        val tvSend = mPopupContentView?.findViewById<CheckTextView>(R.id.tvNoteSend)
        val tvNoteHistory = mPopupContentView?.findViewById<TextView>(R.id.tvNoteHistory)
        tvSend?.setOnClickListener {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // A true result means there is no network, so the click is dropped without calling
                // back.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnClickListener
                }
                // Send fires only while the item is checked, so clicks on an unchecked send item
                // do nothing.
                if (tvSend.isChecked) {
                    onSendCallback?.invoke()
                }
            }
        }
        tvNoteHistory?.setOnClickListener {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnClickListener
                }
                onNoteHistoryCallback?.invoke()
            }
        }
        tvSend?.setCheck(isEnableNoteSend)
    }

    var isEnableNoteSend = false

    var onSendCallback: (() -> Unit)? = null
    var onNoteHistoryCallback: (() -> Unit)? = null

    override fun initPopupContentLayoutId(): Int {
        return R.layout.note_more_pop_layout
    }

    override fun isShadowsOuterFrame(): Boolean {
        return true
    }

}
