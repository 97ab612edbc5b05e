/*
 * Callback that checks the classroom config's PDF sync status and, when it is off, reads the
 * micro-record interface from the PDF bridge manager.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.pdf.manager.PdfBridgeManager

/**
 * 设置左侧列表同步的回调
 */
internal object SinglePagerActivityLeftListSyncCallback : (Boolean) -> Unit {
	override fun invoke(p1: Boolean) {
		if (!ClassRoomConfig.getInstance().pdfSyncStatus) {
			PdfBridgeManager.getInstance().microRecordInterface
		}
	}
}
