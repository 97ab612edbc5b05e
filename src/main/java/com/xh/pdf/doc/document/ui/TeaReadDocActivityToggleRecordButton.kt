/*
 * A shared (Boolean) -> Unit callback that keeps the record control and the list from showing at
 * the same time, but only while the classroom configuration has PDF sync off.
 */
package com.xh.pdf.doc.document.ui

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.pdf.manager.PdfBridgeManager

/**
 * While PDF sync is off, the record button is hidden when the list shows and shown when it hides;
 * with sync on it stays untouched.
 */
internal object TeaReadDocActivityToggleRecordButton: (Boolean)-> Unit {
    /**
     * The sync flag is read again on every call, so a change to it applies from the next toggle
     * on.
     */
    override fun invoke(listShown: Boolean) {

                 //录音按钮状态
                 if (!ClassRoomConfig.getInstance().pdfSyncStatus)
                 {
                     PdfBridgeManager.getInstance().microRecordInterface.show(!listShown)
                 }

    }
}
