/*
 * Handles the confirm button of a delete dialog for one row of a paper-answer list. The row's
 * PaperWorkTask is revoked through PaperReviewTask when it has a task id, or else its student
 * homework answer is marked invalid. Either path, on success, removes the row and refreshes the
 * popup's empty view and count.
 */
package com.xh.pdf.papercorrect.ui.pop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.pdf.doc.homework.manager.req.DocDoStudentReqManager
import com.xh.pdf.papercorrect.bean.PaperWorkTask
import com.xh.pdf.papercorrect.bean.StuAnswer
import com.xh.pdf.papercorrect.manager.PaperReviewTask

class PaperAnswerDeleteClickListener(
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val pop: PaperAnswerPop
) :
    CommonDialogHelper.IDialogButtonOnClickListener {
    /**
     * The first button does nothing, so the row stays.
     */
    override fun firstButtonClick() {}
    override fun secButtonClick() {
        if ((adapter.data[position] as PaperWorkTask).taskId != null) {
            PaperReviewTask.revokeTask((adapter.data[position] as PaperWorkTask).taskId!!) {
                deleteSuccess()
            }
        } else {
            // Without a task id, the answer id is parsed from the studentAnswer JSON; if either is
            // null, no request is sent and the row stays.
            GsonUtil.fromJson(
                StuAnswer::class.java,
                (adapter.data[position] as PaperWorkTask).studentAnswer
            )?.answerId?.let {
                DocDoStudentReqManager.edtEditStuHomework(it,
                    DocDoStudentReqManager.EditStuHomeworkReq(isValid = false),
                    { deleteSuccess() }, { msg ->
                        ToastUtils.showShort(msg)
                    })
            }
        }
    }

    /**
     * position is fixed at construction, so this removes whatever row sits at that index when the
     * request returns.
     */
    private fun deleteSuccess() {
        adapter.remove(position)
        pop.setEmptyView(adapter.data)
        pop.refreshCount?.invoke()
    }
}
