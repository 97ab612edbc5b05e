/*
 * When run, passes the stored file URL to the success callback, which is skipped if null, then
 * logs a debug success message.
 */
package com.xh.pdf.doc.homework.presenter

import com.xh.common.log.HLog

class SaveUploadSuccessAction(
    private val successInvoke: ((String) -> Unit)?,
    private val onlineFileUrl: String
) : () -> Unit {
    override fun invoke() {
        successInvoke?.invoke(onlineFileUrl)
        HLog.d("TeaPdfDocPresenter", "updateWritingAnswers: 更新成功")
    }
}
