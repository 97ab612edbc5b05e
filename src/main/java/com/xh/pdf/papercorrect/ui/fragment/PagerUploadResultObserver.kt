/*
 * Handles the result of the batch upload. If every uploaded file got an online URL, it records the
 * strokes file's online-to-local mapping, builds the submission list and submits the student's
 * answers. Otherwise it shows a one-button failure dialog. Online paths are read by position:
 * index 0 is the thumbnail and index 1, when present, is the strokes file.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.comm.manager.UploadFileManager
import com.xh.pdf.doc.homework.manager.req.DocDoStudentReqManager
import com.xh.pdf.papercorrect.manager.PagerStuSubmitContentHelper
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper

//批量上传文件结果回调，成功后提交作答
class PagerUploadResultObserver(
    val uploadFileList: List<String>,
    val strokesLocalPath: String,
    val fragment: PagerCompleteFragment,
    val stuStrokes: String?,
) : UploadFileManager.UploadFileResultObserver() {

    // 批量上传成功回调
    override fun onBatchSuccessCallBack(onlineFilePathList: List<String>) {
        // Any count mismatch is treated as a failed upload, so nothing is recorded or submitted.
        if (onlineFilePathList.size != uploadFileList.size) {
            PagerRemindDialogHelper.showOneButtonDialog(
                "文件上传失败，请稍后重试～", "确定",
                DismissBatchFailDialogAction
            )
            return
        }
        //记录批注文件的线上地址与本地路径
        if (onlineFilePathList.size > 1) {
            FileUrlDaoHelper.insertOrUpdate(onlineFilePathList[1], strokesLocalPath)
        }
        //拼接上传文件列表
        val mt = mutableListOf<String>()
        //塞入批改图
        mt.add(onlineFilePathList[0])
        //添加作业的pdf地址
        mt.add(fragment.mPdfPathUrl!!)
        if (onlineFilePathList.size > 1) {
            //塞入批注图
            mt.add(onlineFilePathList[1])
        }
        // The submission order is thumbnail URL, homework PDF URL, then strokes URL. For example,
        // two uploaded files give three entries and one gives two. contentSize is the length of
        // the stroke string, or 0 when it is null.
        val appendSubmitContent = PagerStuSubmitContentHelper.appendSubmitContent(mt)
        //提交作答
        DocDoStudentReqManager.stuSubmitAnswers(
            false,
            DocDoStudentReqManager.SubmitHomeworkReqBean(
                workId = fragment.mWorkId!!.toInt(),
                contentSize = stuStrokes?.length ?: 0,
                submitContent = appendSubmitContent,
                thumbnail = onlineFilePathList[0]
            ),
            SubmitSuccessAction(fragment, appendSubmitContent),
            SubmitFailToastAction
        )
    }

    /**
     * Failures show the same upload-failed dialog as a partial batch.
     */
    override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
        PagerRemindDialogHelper.showOneButtonDialog(
            "文件上传失败，请稍后重试～", "确定",
            DismissBatchFailDialogAction
        )
    }
}
