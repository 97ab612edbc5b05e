/*
 * Sends the presenter's work id as a student-upload-success notice; mWorkId is read when invoked,
 * not when built.
 */
package com.xh.pdf.doc.homework.presenter

import com.xh.pdf.doc.homework.manager.DocChannelHelper

internal class SendStuUploadSuccessCallback(private val presenter: StuHomeworkDocPresenter) : () -> Unit {
	override fun invoke() {
		DocChannelHelper.sendStuUploadSuccess(presenter.mWorkId)
	}
}
