/*
 * Handles the response to a student-list request for one DocStatus. On success it sets the
 * empty-list layout, and when the nested result exists it stores its num in status.stuCount, then
 * hands the page list to manager.updateStatusLabelList. The page list may be null. On failure it
 * switches to the failed-list layout and calls adapter.loadMoreFail.
 */
package com.xh.pdf.doc.homework.manager

import android.util.Log

import com.example.ppt_module.R
import com.xh.pdf.doc.homework.adapter.DocStudentListAdapter
import com.xh.pdf.doc.homework.bean.other.DocAnswerBean
import com.xh.pdf.doc.homework.bean.res.DocCorrectStuListResBean
import com.xh.pdf.doc.homework.manager.req.DocReqManager

/**
 * 加载学生列表
 */
internal class DocStuListLoadCallback(
        private val adapter: DocStudentListAdapter,
        private val manager: DocCorrectStudentManager,
        private val status: DocCorrectStudentManager.DocStatus
) : DocReqManager.DocCallBack<DocCorrectStuListResBean>() {

    override fun onSuccess(result: DocCorrectStuListResBean?) {
        adapter.setEmptyView(R.layout.layout_correct_empty_stu_list, manager.rootView)
        // If result, data or the inner result is null, only the empty view changes. stuCount and
        // the list are left untouched.
        if (result != null) {
            val data = result?.data
            if (data != null) {
                val resultDTO = data.result
                if (resultDTO != null) {
                    val studentList: List<DocAnswerBean>? = resultDTO.pageList?.page
                    // stuCount is assigned before updateStatusLabelList is called.
                    status.stuCount = resultDTO.num
                    Log.d("DocCorrectStudent", "loadStuList onSuccess:" + (studentList?.size))
                    manager.updateStatusLabelList(status, studentList)
                }
            }
        }
    }

    override fun onFails(code: Int, reason: String) {
        adapter.setEmptyView(R.layout.layout_correct_empty_stu_list_failed, manager.rootView)
        adapter.loadMoreFail()
        Log.d("DocCorrectStudent", "loadStuList onFails")
    }

}
