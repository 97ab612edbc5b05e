/*
 * Handles a batch upload result. A complete result records local-to-online path mappings, builds
 * the submit content and submits the student's answers. A failed upload only closes the progress
 * dialog.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.comm.manager.UploadFileManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ToastUtils
import com.xh.pdf.doc.homework.manager.req.DocDoStudentReqManager
import com.xh.pdf.papercorrect.manager.PagerStuSubmitContentHelper
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper

class PagerUploadResultObserver(
    private val uploadFileList:List<String>,
    private val fragment: PagerPreviewFragment,
    private val strokesLocalPath:String,
    private val stuStrokes:String?,
    private val selfEvaluation:Int

):UploadFileManager.UploadFileResultObserver(){
    override fun onBatchSuccessCallBack(onlineFilePathList: List<String>?) {
        // A null result, or one whose count differs from the requested files (e.g. 2 of 3), shows
        // a retry dialog before any index is read.
        if(onlineFilePathList == null || onlineFilePathList.size != uploadFileList.size){
            PagerRemindDialogHelper.showOneButtonDialog("文件上传失败，请稍后重试～","确定",PagerPreviewFragment.onUploadFailedDismiss)
            return
        }
        // The online list is read in upload order: index 1 maps to the fragment's PDF, and index
        // 2, when present, maps to the strokes file.
        FileUrlDaoHelper.insertOrUpdate(onlineFilePathList[1],fragment.mPdfFilePath)
        if(onlineFilePathList.size>2){
            FileUrlDaoHelper.insertOrUpdate(onlineFilePathList[2],strokesLocalPath)
        }
        //完成sumitContent的拼装
        val submitContent = PagerStuSubmitContentHelper.appendSubmitContent(onlineFilePathList)
        // Index 0 is sent as the online path. The stroke length is 0 when stuStrokes is null, and
        // mWorkId must be non-null and numeric or this line throws.
        DocDoStudentReqManager.stuSubmitAnswers(false,DocDoStudentReqManager.SubmitHomeworkReqBean(fragment.mWorkId!!.toInt(),stuStrokes?.length ?: 0
            ,submitContent,selfEvaluation, onlineFilePath = onlineFilePathList[0]),PagerPreviewFragment.submitAnswersSuccess(fragment,selfEvaluation,submitContent)){_,msg->
            CommonDialogHelper.getInstance().hideProgress()
            ToastUtils.showShort(msg)
        }
    }

    override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
        CommonDialogHelper.getInstance().hideProgress()
    }

}
