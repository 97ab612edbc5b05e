/*
 * Submits a student's paper homework after its files are uploaded. It maps each online URL to a
 * local file, joins the URLs into the submit content and sends the answer, showing a toast on
 * failure.
 */
package com.xh.pdf.papercorrect.manager

import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.comm.bean.UploadFileBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.pdf.doc.homework.manager.req.DocDoStudentReqManager

/**
 * 学生端纸质作业的提交
 */
object StuStateReqManager {
    private const val TAG = "StuStateReqManager"

    /**
     * 文件上传完成后提交纸质作业：记下线上地址与本地文件的对应（之后直接读本地文件），
     * 拼出提交内容 "PDF地址,笔迹地址" 并提交。
     *
     * @param batchUploadFiles 上传的本地文件，首项为缩略图
     * @param uploadFiles 除缩略图外的上传结果，顺序同 batchUploadFiles 其余各项
     * @return 提交内容
     */
    fun stuCorrectPagerKind(
        selfEvaluation: Int,
        workId: String,
        strokes: String?,
        batchUploadFiles: MutableList<String>,
        strokesLocalPath: String,
        uploadFiles: MutableList<UploadFileBean>
    ): String {
        // A missing localPath falls back to a local file. Index 1 uses strokesLocalPath, and any
        // other index i uses batchUploadFiles[i + 1], so index 0 takes batchUploadFiles[1].
        uploadFiles.forEachIndexed { i, file ->
            val localPath = file.localPath ?: if (i == 1) strokesLocalPath else batchUploadFiles.getOrNull(i + 1)
            FileUrlDaoHelper.insertOrUpdate(file.onlineUrl, localPath)
        }
        // URLs are joined in upload order and null ones are skipped, so two results give
        // "url0,url1".
        val submitContent = uploadFiles.mapNotNull { it.onlineUrl }.joinToString(",")
        HLog.d(TAG, "stuCorrectPagerKind: workId=$workId submitContent=$submitContent")
        // workId must parse with toInt, and a null strokes counts as length 0. Only failure is
        // handled here: it hides the progress dialog and shows the message.
        DocDoStudentReqManager.stuSubmitAnswers(
            false,
            DocDoStudentReqManager.SubmitHomeworkReqBean(
                workId.toInt(), strokes?.length ?: 0, submitContent, selfEvaluation
            ),
            failureInvoke = { _, msg ->
                CommonDialogHelper.getInstance().hideProgress()
                ToastUtils.showShort(msg)
            })
        return submitContent
    }
}
