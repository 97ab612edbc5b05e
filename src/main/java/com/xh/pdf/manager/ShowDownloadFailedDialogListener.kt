/*
 * Handles a retry started from the download-failure dialog: success reloads the note and stores
 * the given version, while failure shows a toast, loads the local note and reopens the dialog with
 * the same url and version.
 */
package com.xh.pdf.manager

import com.xh.business_module.dbhelper.TableVersionDaoHelper
import com.xh.common.util.ToastUtils

/**
 * Description : 显示下载笔记失败后，点击确定的监听者
 */
 class ShowDownloadFailedDialogListener constructor
    (private val helper:PdfHandWritingOnePageHelper,
     private val version:Long,private val noteUrl:String):PdfHandWritingOnePageHelper.DownloadListener(){

    override fun onDownloadSuccess() {
        helper.loadNote()
        TableVersionDaoHelper.getInstance().tabVersionChange(helper.noteId,version)
    }

    override fun onDownloadFailed(msg: String) {
        super.onDownloadFailed(msg)
        ToastUtils.showShort(msg + ",加载本地笔记")
        helper.loadNote()
        //每次下载失败，都要弹框
        helper.showDownloadFailedDialog(noteUrl, version)
    }
}
