/*
 * Shows a TeaAnswerSheetView and hands it to mAttached during initView. The host must set
 * mAttached before the view is created, or the default empty lambda drops the view.
 */
package com.xh.answersheet.teacher.doc

import com.xh.answersheet.R
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter

class DocEditAnswerSheetFragment : BaseFragment<ISimpleView, SimplePresenter>() {

    var mAttached: (TeaAnswerSheetView) -> Unit = {}

    override fun getBundleData() {

    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun layoutId(): Int {
        return R.layout.layout_fragment_doc_edit_answer_sheet
    }

    override fun initView() {
        mAttached.invoke(mRootView.findViewById<TeaAnswerSheetView>(R.id.tea_answer_sheet_view))
    }
}
