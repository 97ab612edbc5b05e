/*
 * A dialog for renaming a collected question's title. initView loads the title and collect id from
 * the fragment arguments and caps the length through a filter plus a watcher that reverts to the
 * last accepted text. Save runs in order: quick-click guard, network check, non-blank check, then
 * putEditCollectAsk. On success it passes the id and trimmed title to mEditTitleCallback and
 * dismisses. On failure it only shows the error toast, so the dialog stays open for a retry.
 * Callers supply ASK_TITLE and COLLECT_ID in the arguments before showing it.
 */
package com.xh.aiqa.qacollect.weiget

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qacollect.manager.AiQACollectReqManager
import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl
import com.xh.common.base.BaseDialogFragment2
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils

class EditAskTitleDialog : BaseDialogFragment2(), View.OnClickListener {
    private var mEditText: EditText? = null
    private var mBtnCancel: View? = null
    private var mBtnSave: View? = null
    private var mCollectId:Long? = null
    /**
     * Holds the last text whose length was within MAX_INPUT_LENGTH, so the watcher can restore it
     * on overflow.
     */
    private var currTextString: String = ""

    var mEditTitleCallback:((Long?, String)->Unit)? = null

    override fun getRootViewLayout(): Int = R.layout.layout_edit_ask_title_dialog

    override fun initView() {
        mEditText = mRootView.findViewById(R.id.edit_title)
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel)
        mBtnSave = mRootView.findViewById(R.id.btn_save)

        mBtnCancel!!.setOnClickListener(this)
        mBtnSave!!.setOnClickListener(this)

        // The filter admits one character more than the limit (301). That extra character reaches
        // the watcher, which shows the toast and reverts. Longer pastes are cut to 301 by the
        // filter and then reverted the same way.
        mEditText!!.filters = arrayOf(InputFilter.LengthFilter(MAX_INPUT_LENGTH + 1))
        mEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // At 300 characters the text is stored. Typing a 301st shows the toast and
                // restores the stored 300, and that restore runs this watcher again with length
                // 300.
                if ((s?.length ?: 0) > MAX_INPUT_LENGTH) {
                    ToastUtils.showShort("提问最多${MAX_INPUT_LENGTH}字符")
                    mEditText?.setText(currTextString)
                } else {
                    currTextString = s?.toString() ?: ""
                }
            }
        })
        mEditText?.let {
            // Setting the title runs the watcher, which seeds currTextString from it.
            val title = arguments?.getString(ASK_TITLE) ?: ""
            it.setText(title)
        }
        mEditText?.setSelection(mEditText?.text?.length ?: 0)
        // Bundle.getLong yields 0 when the key is absent, so the id is null only when there are no
        // arguments at all.
        mCollectId = arguments?.getLong(COLLECT_ID)
    }

    override fun onClick(v: View?) {
        // A rapid repeat click is still tracked but otherwise ignored.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when(v?.id){
            R.id.btn_cancel -> {
                closeKeyboard()
                dismissAllowingStateLoss()
            }
            R.id.btn_save -> {
                closeKeyboard()
                // When this check returns true, the save is abandoned.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                val askTitle:String? = mEditText?.text?.toString()?.trim()
                if (TextUtils.isEmpty(askTitle)){
                    ToastUtils.showShort("提问标题不得为空~")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                // The title captured here is the trimmed value, and the success callback receives
                // it unchanged.
                AiQACollectReqManager.putEditCollectAsk(false, IAiQACollectReqUrl.AiQAEditCollectReqBean(mCollectId,askTitle)
                    , {
                        mEditTitleCallback?.invoke(mCollectId,askTitle!!)
                        dismissAllowingStateLoss()
                    }, {
                        ToastUtils.showShort(it)
                    })
            }
        }
        // Tracks every click that was not returned from earlier.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun getDialogWidth(): Int = Utils.getDimension(R.dimen.dp_400)

    override fun getOnCancelTouchOutside(): Boolean = false

    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "EditAskTitleDialog"
        const val ASK_TITLE = "AskTitle"
        const val MAX_INPUT_LENGTH: Int = 300
        const val COLLECT_ID = "collectId"
    }
}
