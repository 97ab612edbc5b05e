/*
 * After a successful upload, hands the online file URL and a SaveEditableAction for the same
 * layout to the layout's copy-to-all observer.
 */
package com.xh.pdf.doc.homework.weiget

import com.xh.comm.manager.UploadFileManager

class CopyStrokesUploadObserver(private val layout: DocTeaCorrectLayout) : UploadFileManager.UploadFileResultObserver() {
    override fun onSingleSuccessCallBack(onlineFileUrl: String) {
        layout.mCopyToAllObserver?.invoke(onlineFileUrl, SaveEditableAction(layout))
    }
}
