/*
 * Shows a fixed-size dialog for typing a score, rejects any edit that would leave the text outside
 * 0 to 150, and on confirm closes the keyboard, passes the text to mOnConfirmScore and dismisses
 * itself.
 */
package com.xh.pdf.cloudbean.weiget

import android.text.InputFilter
import androidx.appcompat.widget.AppCompatEditText
import com.example.ppt_module.R
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.xhcore.common.util.XHKeyBoardUtil

class StuCorrectScoreDialog : BaseDialogFragment() {
    private var mEtScore: AppCompatEditText? = null

    //确认分数
    var mOnConfirmScore: ((String) -> Unit)? = null

    override fun getDialogWidth(): Int = Utils.getDimension(R.dimen.dp_328)


    override fun getDialogHeight(): Int = Utils.getDimension(R.dimen.dp_199)


    override fun getRootViewLayout(): Int = R.layout.layout_stu_correct_score_dialog


    override fun initView() {
        mEtScore = mRootView.findViewById(R.id.et_score)
        // Builds the full text the edit would produce; for example typing "5" after "15" gives
        // "155", which is over 150, so a toast is shown and returning "" drops the typed
        // characters, while returning null keeps them.
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            val destStr = "" + dest.subSequence(0, dstart) + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            if (destStr.isNotEmpty()) {
                val toFloatOrNull = destStr.toFloatOrNull()
                if (null == toFloatOrNull || toFloatOrNull < 0 || toFloatOrNull > 150) {
                    ToastUtils.showShort("请输入0到150之间的数值")
                    return@InputFilter ""
                }
            }
            // An empty result, such as clearing the field, is let through, so confirm can pass "".
            null
        }
        mEtScore?.filters = arrayOf(filter)
        mConfirmClick = {
            XHKeyBoardUtil.closeKeybord(mEtScore, context)
            mOnConfirmScore?.invoke(mEtScore?.text?.toString() ?: "")
            dismissAllowingStateLoss()
        }
    }

    override fun getOnCancelTouchOutside(): Boolean = false

    override fun isNeedBottomConfirmView(): Boolean = true
}
