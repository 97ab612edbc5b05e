/*
 * Dialog fragment for renaming a chat. initView binds the field and buttons, limits input length
 * and prefills the current title. Save trims the text, checks the network and emptiness, then
 * sends an edit-title request through AiAssistantReqManager. On success onEditSuccessCallback gets
 * the chat id and new title and the dialog closes; on failure the message is toasted and the
 * dialog stays open. currTextString keeps the last accepted text so over-long input can be rolled
 * back.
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
import com.xh.aiqa.qadetail.bean.AiQAEditTitleReqBean
import com.xh.aiqa.qadetail.model.AiAssistantReqManager
import com.xh.common.base.BaseDialogFragment2
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils

/**
 * desc:编辑标题弹窗
 */
class TeaEditAiTitleDialog(var chatId: Long, var titleString: String?) : BaseDialogFragment2(),
    View.OnClickListener {

    private var mEditText: EditText? = null
    private var mBtnCancel: View? = null
    private var mBtnSave: View? = null

    /**
     * Last text no longer than MAX_INPUT_LENGTH; the watcher restores it when input goes over.
     */
    private var currTextString: String = ""

    /**
     * Invoked only after the edit-title request succeeds, with the trimmed text.
     */
    var onEditSuccessCallback: ((chatId: Long, newTitle: String?) -> Unit)? = null
    override fun getRootViewLayout(): Int {
        return R.layout.layout_tea_edit_chat_title_dialog
    }

    override fun initView() {
        mEditText = mRootView?.findViewById(R.id.edit_title)
        mBtnCancel = mRootView?.findViewById(R.id.btn_cancel)
        mBtnSave = mRootView?.findViewById(R.id.btn_save)
        // The !! calls require the layout to contain these three views.
        mBtnCancel!!.setOnClickListener(this)
        mBtnSave!!.setOnClickListener(this)

        // The filter lets one character more than the limit through so the watcher can see the
        // overflow: pasting 200 characters leaves 151, which is over 150, so the toast shows and
        // the last accepted text is restored.
        mEditText!!.filters = arrayOf(InputFilter.LengthFilter(MAX_INPUT_LENGTH + 1))
        mEditText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > MAX_INPUT_LENGTH) {
                    ToastUtils.showShort("标题最多${MAX_INPUT_LENGTH}字符")
                    // This setText fires the watcher again with text of at most 150 characters,
                    // which only stores it, so it does not loop.
                    mEditText?.setText(currTextString)
                } else {
                    currTextString = s?.toString() ?: ""
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // currTextString is set to the first 150 characters before setText, because a longer title
        // passes the filter as 151 characters and the watcher then rolls back to this value.
        titleString?.let {
            currTextString = it.take(MAX_INPUT_LENGTH)
            mEditText?.setText(it)
            mEditText?.setSelection(mEditText?.text?.length ?: 0)
        }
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
        // Taps the helper treats as too quick are dropped, with only the tracking call.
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
                    //无网络判断
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Only trimmed text is sent; whitespace-only input becomes empty and is rejected,
                // which also keeps the !! below from failing.
                val trim = mEditText?.text?.toString()?.trim()
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showShort("标题不得为空~")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                editTitle(trim!!)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun editTitle(questionText: String) {
        AiAssistantReqManager.putEditTitle(chatId = chatId,
            reqBean = AiQAEditTitleReqBean(questionText),
            successInvoke = {
                onEditSuccessCallback?.invoke(chatId, questionText)
                dismissAllowingStateLoss()
            },
            failureInvoke = {
                ToastUtils.showShort(it)
            })
    }

    companion object {
        const val MAX_INPUT_LENGTH = 150
        private const val TAG = "TeaEditAiTitleDialog"
    }
}
