/*
 * Runs when the PDF export reports back. It hides the progress dialog, clears the FrameLayout held
 * in flContent, and hands the path and name to the activity's upload. Because flContent is a
 * Ref.ObjectRef, the frame is read when the callback runs, not when it is constructed.
 */
package com.xh.aiqa.qadetail.ui

import android.widget.FrameLayout

import com.xh.common.dialog.CommonDialogHelper

import kotlin.jvm.internal.Ref

internal class UploadDoneCallback(
    private val flContent: Ref.ObjectRef<FrameLayout>,
    private val activity: AiAssistantDetailActivity,
) : Function3<Boolean?, String, String, Unit> {
    override fun invoke(isSuccess: Boolean?, blackPdfPath: String, blackPdfPathName: String) {
        CommonDialogHelper.getInstance().hideProgress()
        flContent.element.removeAllViews()
        activity.uploadToDataCenter(blackPdfPath, blackPdfPathName)
    }
}
