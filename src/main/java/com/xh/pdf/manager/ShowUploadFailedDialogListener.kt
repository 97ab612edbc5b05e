/*
 * Reacts to the second button of the upload-failure dialog. With no url it restarts the whole
 * upload; otherwise it reports the already uploaded url together with the stored file size, the
 * helper's note id and the classroom and desktop ids, which are read when the button is clicked.
 * The first button does nothing.
 */
package com.xh.pdf.manager

import android.text.TextUtils
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.common.dialog.CommonDialogHelper

/**
 * Description : 显示上传笔记失败后，点击确定的监听者
 */
internal class ShowUploadFailedDialogListener constructor
    (
    private val url:String?,
    private val helper:PdfHandWritingOnePageHelper,
    private val fileSize:Long,private val runnable:Runnable?):
    CommonDialogHelper.IDialogButtonOnClickListener{

     override fun secButtonClick() {
        if (TextUtils.isEmpty(url)){
            helper.uploadNote()
        }else{
            helper.reportToBusiness(url!!, fileSize,
                helper.noteId,
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getParentDeskTopId(),
                runnable)
        }
    }

    override fun firstButtonClick() {}
}
