/*
 * Dialog that asks for a score from 0 to 150. An input filter rejects any edit that would leave
 * the field outside that range. On confirm it closes the keyboard, passes the raw text to
 * mOnConfirmScore and dismisses itself.
 */
package com.xh.pdf.doc.document.weiget

import android.text.InputFilter
import androidx.appcompat.widget.AppCompatEditText
import com.example.ppt_module.R
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.xhcore.common.util.XHKeyBoardUtil

class StuCorrectScoreDialog : BaseDialogFragment() {
    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_328)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_199)
    }

    /**
     * Touching outside the dialog does not cancel it.
     */
    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun getRootViewLayout(): Int {
        return R.layout.layout_stu_correct_score_dialog
    }

    override fun isNeedBottomConfirmView(): Boolean {
        return true
    }

    private var mEtScore: AppCompatEditText? = null

    override fun initView() {
        mEtScore = mRootView.findViewById(R.id.et_score)


        mEtScore?.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            //拼出本次编辑后的完整文本再校验，而不是只看新输入的 source
            val input = dest.subSequence(0, dstart)
                .toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)

           // Empty text is allowed so the field can be cleared. For example, with "15" in the
           // field, typing "9" gives "159", which is above 150, so the edit is dropped and a toast
           // is shown. A lone "-" fails to parse and is rejected too.
           if (input.isNotEmpty()) {
               val value = input.toFloatOrNull()
               if (value == null || value < 0 || value > 150) {
                   ToastUtils.showShort("请输入0到150之间的数值")
                   return@InputFilter ""
               }
           }
            // Returning null keeps the typed characters unchanged.
            null
        })

        // The text is passed as typed, so it may be empty if nothing was entered.
        mConfirmClick = {
            XHKeyBoardUtil.closeKeybord(mEtScore, context)
            mOnConfirmScore?.invoke(mEtScore?.text?.toString() ?: "")
            dismissAllowingStateLoss()
        }
    }

    var mOnConfirmScore: ((String) -> Unit)? = null


}
