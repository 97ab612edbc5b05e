/*
 * Shows three self-evaluation options, of which exactly one is marked selected at any time, plus a
 * confirm button. initView gathers the three option layouts into mQualityButList, routes their
 * clicks and the confirm click to onClick, and preselects the first option. Tapping an option
 * moves the selection through setQuality. Confirm compares the selected layout's label text with
 * mSelfEvaluationList, passes the matching index to mConfirmSelfEvaluation, then dismisses, so the
 * labels set in the layout must equal those entries.
 */
package com.xh.pdf.papercorrect.weiget

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.example.ppt_module.R
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils

class SelfEvaluationDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {
        val TAG = "SelfEvaluationDialog"
        /**
         * Position in this array is the index handed to mConfirmSelfEvaluation; entries are
         * matched against SelfEvaluationLayout.qualityText.
         */
        val mSelfEvaluationList = arrayOf("优质", "一般", "未完成")
    }

    private var mBtnHighQuality: SelfEvaluationLayout? = null
    private var mBtnGeneralQuality: SelfEvaluationLayout? = null
    private var mBtnIncomplete: SelfEvaluationLayout? = null
    private var mBtnConfirmSubmit: AppCompatTextView? = null

    /**
     * Option currently chosen; after initView it starts as mBtnHighQuality.
     */
    private var mSelectSelfEvaluationLayout: SelfEvaluationLayout? = null
    private val mQualityButList = ArrayList<SelfEvaluationLayout>()

    /**
     * 返回选取的量表参数：0：优质（未匹配时也为 0）   1：一般   2：未完成
     */
    var mConfirmSelfEvaluation: (Int) -> Unit = {}

    override fun getRootViewLayout(): Int {
        return R.layout.layout_self_evaluation_dialog
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_400)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_290)
    }

    override fun initView() {
        mBtnHighQuality = mRootView.findViewById(R.id.btn_high_quality)
        mBtnGeneralQuality = mRootView.findViewById(R.id.btn_general_quality)
        mBtnIncomplete = mRootView.findViewById(R.id.btn_incomplete)
        mBtnConfirmSubmit = mRootView.findViewById(R.id.btn_confirm_submit)

        // The !! makes initView throw if any of the three option ids is absent from the inflated
        // layout.
        mQualityButList.add(mBtnHighQuality!!)
        mQualityButList.add(mBtnGeneralQuality!!)
        mQualityButList.add(mBtnIncomplete!!)

        for (layout in mQualityButList) {
            layout.setOnClickListener(this)
        }

        mBtnConfirmSubmit?.let {
            it.setOnClickListener(this)
        }
        setQuality(mBtnHighQuality)
    }

    private fun setQuality(selectQualityButton: SelfEvaluationLayout?) {
        mSelectSelfEvaluationLayout = selectQualityButton
        for (layout in mQualityButList) {
            // Reference comparison, so only the passed layout becomes selected and the other two
            // are cleared.
            layout.isSelected = selectQualityButton == layout
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_high_quality, R.id.btn_general_quality, R.id.btn_incomplete -> {
                setQuality(view as SelfEvaluationLayout)
            }
            R.id.btn_confirm_submit -> {
                val mSelectQuality = mSelectSelfEvaluationLayout?.qualityText
                // For example, a selected label of "一般" yields 1, while a label matching no entry,
                // or no selection at all, yields 0.
                mConfirmSelfEvaluation(when (mSelectQuality) {
                    mSelfEvaluationList[0] -> 0
                    mSelfEvaluationList[1] -> 1
                    mSelfEvaluationList[2] -> 2
                    else -> 0
                })
                // Runs after the callback, so the callback sees the dialog still attached.
                dismissAllowingStateLoss()
            }
        }
    }
}
