/*
 * Shows a single-button message dialog on the current activity. String resource ids are resolved
 * first, and the button text defaults to the confirm string. Every overload funnels into the
 * String/String version. That version removes any dialog already added under the shared tag, so
 * only one is ever shown, then adds a fixed-size, non-cancelable dialog whose button runs the
 * caller's callback.
 */
package com.xh.simple.stu.weiget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.util.Utils
import com.xh.common.widget.MessageDialogFragment
import com.xh.simple_module.R

/**
 * 描述：单按钮的 Dialog 工具类
 */
object OneButtonDialogFragmentManager {

    private val TAG = "OneButtonDialogFragmentManager"

    fun showDialog(contentMsgRes: Int, singleButtonClick: () -> Unit) {
        val contentMsg = Utils.getString(contentMsgRes)
        showDialog(contentMsg, R.string.confirm, singleButtonClick)
    }

    fun showDialog(contentMsg: String, singleButtonClick: () -> Unit) {
        showDialog(contentMsg, R.string.confirm, singleButtonClick)
    }

    fun showDialog(contentMsgRes: Int, buttonMsgRes: Int, singleButtonClick: () -> Unit) {
        val contentMsg = Utils.getString(contentMsgRes)
        showDialog(contentMsg, buttonMsgRes, singleButtonClick)
    }

    fun showDialog(contentMsg: String, buttonMsgRes: Int, singleButtonClick: () -> Unit) {
        val buttonMsg = Utils.getString(buttonMsgRes)
        showDialog(contentMsg, buttonMsg, singleButtonClick)
    }

    fun showDialog(contentMsg: String, buttonMsg: String, singleButtonClick: () -> Unit) {
        // If no current activity is tracked, nothing is shown and the callback never runs.
        val activity: BaseActivity<*, *>? = AppManager.getAppManager().currentActivity()
        activity?.let { ac ->
            ac.supportFragmentManager?.let { fm ->
                val oldDialog = fm.findFragmentByTag(TAG)
                oldDialog?.let {
                    // commitAllowingStateLoss lets both the removal and the add go through even
                    // after the activity has saved its state, but the change may be lost if that
                    // state is restored.
                    fm.beginTransaction().remove(it).commitAllowingStateLoss()
                }
                val dialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190)
                dialog.setIsSingleButton(true).setOnCancelEnable(false).setContentInfo(contentMsg, R.color.color_333333, R.dimen.dp_24)
                    .setOnSingleBtnTextInfo(buttonMsg, R.color.comm_btn_menu_text_color, R.dimen.dp_24)
                    .setOnSingleClickListener {
                        singleButtonClick()
                    }
                fm.beginTransaction().add(dialog, TAG).commitAllowingStateLoss()
            }
        }
    }

}
