/*
 * After a handwritten note uploads, submits its URL for the activity's task. On success it shows a
 * toast, disables submit, hides the tools and stops drawing, then calls selectSelf and shows the
 * studying manager.
 */
package com.xh.pdf.ui.impl.stu

import android.view.View

import com.xh.common.util.ToastUtils
import com.xh.pdf.http.manager.StudyReqManager
import com.xh.pdf.manager.PdfHandWritingOnePageHelper
import com.xh.pdf.manager.StuStudyingManager

class HandlingUploadNoteListener(private val activity: SynStuPdfActivity) : PdfHandWritingOnePageHelper.UploadNoteListener() {
    override fun onUploadSuccess(url: String?, fileSize: Long) {
        StudyReqManager.getInstance()
            .submit(activity.taskId, url) {
                ToastUtils.showShort("上交成功")
                activity.synHeadBar.getSubmitBtn()?.isEnabled = false
                activity.handWritingTools.visibility = View.GONE
                activity.myHandWritingView?.canDraw = false
                (activity.stuStudyingManager as StuStudyingManager).selectSelf()
                activity.stuStudyingManager?.show()

            }
    }
}
