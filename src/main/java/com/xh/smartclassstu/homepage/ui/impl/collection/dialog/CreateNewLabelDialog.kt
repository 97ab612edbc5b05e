/*
 * Collects a new label name and creates the label under the namespace passed as the "NameSpace"
 * argument. initView binds the views, titles the dialog from that namespace and limits the input.
 * A text watcher keeps the remaining-character counter and the last accepted text in step. onClick
 * ignores rapid repeat clicks and closes on cancel. On save it stops when the network check fails
 * or the name is empty. Otherwise it sends a create request carrying the current student id. The
 * callback closes the dialog and queries the label list again for the same namespace.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.dialog

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectHttpReqResources
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelReqManageHelper

class CreateNewLabelDialog : BaseDialogFragment(),View.OnClickListener{

    companion object {
        const val MAX_INPUT_LENGTH = 10
        private const val TAG  = "CreateNewClassification"
    }
    private var mTvTitle:TextView? = null
    private var mEditText: EditText? = null
    private var mBtnCancel: View? = null
    private var mBtnSave: View? = null
    private var mTvRemindInputLength:TextView? = null
    /**
     * Holds the last text that was within MAX_INPUT_LENGTH and is restored when the input grows
     * past it.
     */
    private var currTextString = ""
    private var nameSpace = ""

    override fun getRootViewLayout(): Int {
        return R.layout.layout_create_new_classification
    }

    override fun initView() {
        mTvTitle = mRootView.findViewById(R.id.tv_create_new_classification)
        mEditText = mRootView.findViewById(R.id.edit_classification_name)
        mTvRemindInputLength = mRootView.findViewById(R.id.tv_remain_input_length)
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel)
        mBtnSave = mRootView.findViewById(R.id.btn_save)
        mBtnCancel!!.setOnClickListener(this)
        mBtnSave!!.setOnClickListener(this)
        // The filter allows one character more than the limit, so afterTextChanged can detect the
        // overflow and show a toast. With a limit of 10, an 11th character gives a length of 11,
        // and the text is reset to the stored 10.
        mEditText!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_INPUT_LENGTH + 1))
        mEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?:0) > MAX_INPUT_LENGTH){
                    ToastUtils.showShort("分类名最多${MAX_INPUT_LENGTH}字符")
                    // Restoring the stored text fires this watcher again, this time with a length
                    // within the limit.
                    mEditText?.setText(currTextString)
                    mTvRemindInputLength?.text = "0"
                }else{
                    currTextString  = s?.toString() ?:""
                    // The counter shows the characters still allowed. For example, 3 typed
                    // characters give 10 - 3 = 7.
                    mTvRemindInputLength?.text = (MAX_INPUT_LENGTH - (s?.length ?:0)).toString()
                }
            }

        })
        arguments?.let{
            // A missing argument falls back to an empty namespace, and any value not listed below
            // gets the generic title.
            nameSpace = it.getString("NameSpace","")
            mTvTitle?.text = when(nameSpace){
                "classroom"->"新建课堂分类"
                "material"->"新建材料分类"
                "note"->"新建笔记分类"
                else->"新建分类"
            }
        }
    }

    override fun onClick(v: View?) {
        // Each early return still makes the analytics tracking call, so every click is recorded
        // whichever path it takes.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        var  id = v?.id ?: null
        if (id == R.id.btn_cancel){
            closeKeyboard()
            dismissAllowingStateLoss()
        }else if (id == R.id.btn_save){
            closeKeyboard()
            // Saving stops when this check returns true, before the name is read or any request is
            // built.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            val name = mEditText?.text.toString()
            // Only a zero-length name is rejected; a name made only of spaces passes this check.
            if (TextUtils.isEmpty(name)){
                ToastUtils.showShort("标签名不得为空~")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            val reqBody = CollectHttpReqResources.CreateLabelReqBean(nameSpace,name,
                StudentClassRoomConfig.getInstance().studentId.toLong(),0)
            // The dialog is closed inside the callback and not right away, so it stays open while
            // the create request is in flight.
            LabelReqManageHelper.createLabel(reqBody){
                dismissAllowingStateLoss()
                // 刷新标签列表
                LabelReqManageHelper.queryLabelList(nameSpace)
            }

        }

        // Cancel, successful saves and clicks on any other view reach this tracking call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun getDialogWidth(): Int {
        // The dialog has a fixed size taken from dimension resources rather than from its content.
        return Utils.getDimension(R.dimen.dp_328) 
    
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_188)
    }

    override fun getOnCancelTouchOutside(): Boolean {
        // Touching outside the dialog does not dismiss it; only cancel or a finished save closes
        // it.
        return  false
    }

    override fun isFullScreenWithStatusBar(): Boolean {
        return false;
    }
}
