/*
 * Shows a fixed-width confirmation dialog with one checkbox and two buttons. Cancel closes the
 * dialog. Confirm passes the checkbox state to confirmCallBack and does not close the dialog
 * itself.
 */
package com.xh.stu.weiget

import android.widget.CheckBox
import android.widget.TextView
import com.xh.common.base.BaseDialogFragment
import com.xh.photoplus.ext.onClick
import com.xh.xhcore.common.util.DensityUtil

class PaperReviewAnswerVisibleDialog : BaseDialogFragment() {

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2px(400f)
    }

    override fun getRootViewLayout(): Int {
        return com.xh.business_module.R.layout.dialog_paper_review_answer_visible
    }

    override fun initView() {
        // The box starts checked, so confirming without touching it reports true.
        cb.isChecked=true
        tvCancel.onClick {
            dismissAllowingStateLoss()
        }
        tvConfirm.onClick {
            if (confirmCallBack != null) {
                confirmCallBack!!.invoke(cb.isChecked)
            }
        }
    }

    val tvCancel: TextView by lazy { mRootView.findViewById(com.xh.business_module.R.id.tvFirstButton) }
    val tvConfirm: TextView by lazy { mRootView.findViewById(com.xh.business_module.R.id.tvSecButton) }
    /**
     * These views are looked up lazily from mRootView, so they can only be read once the root
     * layout exists, as it does in initView.
     */
    val cb: CheckBox by lazy { mRootView.findViewById(com.xh.business_module.R.id.cb_auto_pass) }

    var confirmCallBack: ((Boolean) -> Unit)? = null
}
