/*
 * When run, calls the success callback first and then sends a correction message through
 * DocChannelHelper carrying the stored file URL.
 */
package com.xh.pdf.doc.homework.presenter

import com.xh.pdf.doc.homework.manager.DocChannelHelper

class UploadCopyToAllSuccessAction(
    private val onCopyToAllSuccess: () -> Unit,
    private val presenter: TeaHomeworkDocPresenter,
    private val onlineFileUrl: String
) : () -> Unit {
    override fun invoke() {
        onCopyToAllSuccess()
        // The teacher id sent is null when the presenter's mHomeworkDetailBean is null.
        DocChannelHelper.teaSendCorrectMsg(
            false,
            presenter.mWorkId,
            true,
            onlineFileUrl,
            null,
            presenter.mHomeworkDetailBean?.teacherId
        )
    }
}
