/*
 * Download callback for a student's handwriting file. On success it passes the local path, with
 * the URL and position captured at construction, to the layout's downloadSelectStuAnswerSuccess.
 * On failure it logs and shows a short toast naming the student.
 */
package com.xh.pdf.doc.document.weiget

import com.xh.comm.manager.DownloadFileManager
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.pdf.doc.document.manager.StudentListViewedBean
import frame.utils.FileUtil

/**
 * 学生笔迹下载观察者。下载成功后显示已选学生的笔迹;下载失败弹Toast提示重试
 */
class StuAnswerDownloadObserver(
    private val layout: StudentListLayout,
    private val positionTriple: Triple<Boolean, Boolean, Int>,
    private val stuInfoBean: StudentListViewedBean,
    private val onlineUrl: String,
    private val isUserClick: Boolean
) : DownloadFileManager.DownloadFileObserver() {

    /** 下载成功(本地文件路径) */
    override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
        // If the reported path has no file, nothing happens and no message is shown.
        if (FileUtil.isFileExist(localPath)) {
            layout.downloadSelectStuAnswerSuccess(positionTriple, stuInfoBean, localPath!!, onlineUrl, isUserClick)
        }
    }

    /** 下载失败(code, msg) */
    override fun onDownloadFailed(code: Int, msg: String) {
        val message = "下载${stuInfoBean.name}笔迹失败，请稍后再试～"
        HLog.d("StudentListLayout", "onDownloadFailed: $message code=$code ,msg=$msg")
        ToastUtils.showShort(message)
    }
}
