/*
 * Handles the first download attempt of a newer note: on success it reloads the note and records
 * the version of the first handwriting entry for the helper's note id; on failure it shows a toast
 * and passes the url and that same version to the helper's error path.
 */
package com.xh.pdf.manager

import com.xh.business_module.dbhelper.TableVersionDaoHelper
import com.xh.business_module.notemanager.bean.GetNoteCacheDataChildResponseBean
import com.xh.common.util.ToastUtils

/**
 * Description : 下载文件监听者
 */
internal class CheckNewNoteDownloadListener constructor
    (private val helper:PdfHandWritingOnePageHelper,
     private val handwritings:ArrayList<GetNoteCacheDataChildResponseBean>,
     private val noteUrl:String):PdfHandWritingOnePageHelper.DownloadListener(){
    override fun onDownloadSuccess() {
        helper.loadNote()
        // Index 0 is read on both paths, so the handwritings list must not be empty.
        TableVersionDaoHelper.getInstance().tabVersionChange(helper.noteId,handwritings[0].version)
    }

    override fun onDownloadFailed(msg:String){
        super.onDownloadFailed(msg)
        ToastUtils.showShort(msg + ",加载本地笔记")
        helper.onDownloadNoteError(noteUrl, handwritings[0].version)
    }
}
