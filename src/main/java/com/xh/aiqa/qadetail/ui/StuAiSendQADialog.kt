/*
 * Shows a dialog where a student types a question and sends it as an ask request for the current
 * classroom. Input is held to MAX_INPUT_LENGTH by a length filter plus a watcher that puts back
 * the last valid text. Cancel only closes the keyboard and the dialog. Save passes the
 * quick-click, network and empty-title checks, then posts the request; on success it toasts,
 * notifies the channel helper with the response and dismisses, and on failure it only shows the
 * error and stays open.
 */
package com.xh.aiqa.qadetail.ui

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qalist.manager.AiQAChannelHelper
import com.xh.aiqa.qalist.manager.AiQAListReqManager
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.common.base.BaseDialogFragment2
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils

/**
 * 用于发送提问的对话框
 */
class StuAiSendQADialog : BaseDialogFragment2(), View.OnClickListener {

    private var mEditText: EditText? = null
    private var mBtnCancel: View? = null
    private var mBtnSave: View? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_stu_ai_send_qa_dialog
    }

    override fun initView() {
        mEditText = mRootView.findViewById(R.id.edit_title)
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel)
        mBtnSave = mRootView.findViewById(R.id.btn_save)
        mBtnCancel!!.setOnClickListener(this)
        mBtnSave!!.setOnClickListener(this)

        // The filter lets one character past the limit through so the watcher can notice the
        // overflow and warn; e.g. typing the 301st character gives length 301 > 300, which shows
        // the toast and restores the stored 300-character text.
        mEditText!!.filters = arrayOf(InputFilter.LengthFilter(MAX_INPUT_LENGTH + 1))
        // 监听text变化
        mEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > MAX_INPUT_LENGTH) {
                    ToastUtils.showShort("提问最多${MAX_INPUT_LENGTH}字符")
                    // setText fires this watcher again with the restored text, which is within the
                    // limit and is simply stored again.
                    mEditText?.setText(currTextString)
                } else {
                    currTextString = s?.toString() ?: ""
                }
            }

        })
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_600)
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        // Every exit, early returns included, calls trackViewOnClick, so the analytics click hook
        // runs once per click.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.btn_cancel -> {
                closeKeyboard()
                dismissAllowingStateLoss()
            }

            R.id.btn_save -> {
                closeKeyboard()
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Trimmed, so a title made only of spaces counts as empty and is rejected below.
                val question = mEditText?.text?.toString()?.trim()
                if (TextUtils.isEmpty(question)) {
                    ToastUtils.showShort("提问标题不得为空~")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                val roomId: String = StudentClassRoomConfig.getInstance().classRoomId
                // The !! holds because TextUtils.isEmpty returned false, which rules out null.
                onAsk(question!!, roomId)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Last text known to be within the limit; starts empty and is replaced on every valid change.
     */
    private var currTextString = ""

    private fun onAsk(questionText: String, roomId: String) {
        AiQAListReqManager.postAsk(
            IAiQAListReqUrl.AiQAAskReqBean(
                taskId = null,
                title = questionText,
                classroomId = roomId
            ),
            { s ->
                ToastUtils.showShort("提问已发送")
                AiQAChannelHelper.sendNewlyAddAskMsg(null, s)
                // Dismissed only after a successful post; the error callback leaves the dialog
                // open with the typed text so it can be sent again.
                dismissAllowingStateLoss()
            }, { s ->
                ToastUtils.showShort(s)
            }
        )
    }

    companion object {
        const val MAX_INPUT_LENGTH = 300
        private const val TAG = "StuAiSendQADialog"
    }
}
