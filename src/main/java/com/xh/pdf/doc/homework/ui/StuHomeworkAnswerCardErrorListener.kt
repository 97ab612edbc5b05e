/*
 * Dialog button listener where only the first button with type 0 acts, asking the answer-sheet
 * bridge to re-request state for the activity's subtask.
 */
package com.xh.pdf.doc.homework.ui

import com.xh.common.dialog.CommonDialogHelper
import com.xh.pdf.manager.PdfBridgeManager

class StuHomeworkAnswerCardErrorListener(private val type: Int,private val activity: StuHomeworkDocActivity) :
    CommonDialogHelper.IDialogButtonOnClickListener {
    override fun firstButtonClick() {
        if (type == 0) {
            // subTaskId is passed as null when the activity has no presenter.
            PdfBridgeManager.getInstance().answerSheetInterface.requestStateByTaskId(activity.mDocPresenter?.subTaskId)
        }
    }

    override fun secButtonClick() {

    }
}
