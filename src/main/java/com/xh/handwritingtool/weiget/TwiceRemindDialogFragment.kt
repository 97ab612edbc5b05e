/*
 * Confirmation dialog with cancel and confirm buttons and a "do not remind again" radio button
 * that toggles on each tap. Confirm passes the radio button's checked state to onConfirm and
 * closes the dialog; cancel only closes it. NO_MORE_REMIND is the preference key that the popup
 * manager reads to skip this dialog and writes when onConfirm receives true.
 */
package com.xh.handwritingtool.weiget

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.handtoolview.R
import com.xh.handwritingtool.weiget.base.BaseDialogFragment

/**
 * 重复提醒DialogFragment
 */
class TwiceRemindDialogFragment : BaseDialogFragment(), View.OnClickListener {

    private var mRadioGroup: RadioGroup? = null
    private var mRadioButton: RadioButton? = null
    private var mBtnCancel: TextView? = null
    private var mBtnConfirm: TextView? = null
    /**
     * Called only from the confirm button; the argument is true when the radio button is checked.
     */
    var onConfirm: ((Boolean) -> Unit)? = null

    override fun getRootViewLayout(): Int = R.layout.layout_twice_remind_dialog_fragment

    override fun initView() {
        mRadioGroup = mRootView.findViewById(R.id.radio_group)
        mRadioButton = mRootView.findViewById(R.id.radio_button)
        mBtnCancel = mRootView.findViewById(R.id.tv_cancel)
        mBtnConfirm = mRootView.findViewById(R.id.tv_confirm)

        // Non-null assertions: the layout must contain all four ids, or initView throws.
        mBtnCancel!!.setOnClickListener(this)
        mBtnConfirm!!.setOnClickListener(this)
        mRadioButton!!.setOnClickListener(this)
        // Starts unchecked, and isSelected matches that, so the toggle in onClick begins from off.
        mRadioButton!!.isChecked = false
        mRadioButton!!.isSelected = false
    }

    /**
     * Returns 0 while the fragment has no context; the same holds for the height.
     */
    override fun getDialogWidth(): Int {
        return context?.resources?.getDimension(R.dimen.dp_340)?.toInt() ?: 0
    }

    override fun getDialogHeight(): Int {
        return context?.resources?.getDimension(R.dimen.dp_190)?.toInt() ?: 0
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping a RadioButton only checks it, so isSelected tracks the toggle. When it turns
            // off, clearing the group unchecks the button.
            R.id.radio_button -> {
                mRadioButton?.isSelected = !mRadioButton?.isSelected!!
                if (mRadioButton?.isSelected == true) {
                    mRadioButton?.isChecked = true
                } else {
                    mRadioGroup!!.clearCheck()
                }
            }

            R.id.tv_cancel -> {
                dismissAllowingStateLoss()
            }

            R.id.tv_confirm -> {
                // A missing radio button counts as unchecked (false).
                onConfirm?.invoke(mRadioButton?.isChecked ?: false)
                dismissAllowingStateLoss()
            }
        }
        // Runs for every click, including the radio button and clicks with a null view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        /**
         * Preference key shared with ChoiceRubberClearAllPopupManager.
         */
        const val NO_MORE_REMIND = "no_more_remind"
    }
}
