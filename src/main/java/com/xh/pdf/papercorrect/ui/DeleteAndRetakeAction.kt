/*
 * Binds a popup to the activity's delete-and-retake handler as a no-argument callback.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.pdf.papercorrect.weiget.StuPagerMenuPopup

internal class DeleteAndRetakeAction(
    private val activity: SinglePagerActivity,
    private val popup: StuPagerMenuPopup
): () -> Unit {
    override fun invoke() {
        activity.onDeleteAndRetake(popup)
    }
}
