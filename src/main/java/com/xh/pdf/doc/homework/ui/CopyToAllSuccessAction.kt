/*
 * Runs the given success callback first, then makes the activity save its correction cache.
 */
package com.xh.pdf.doc.homework.ui

private class CopyToAllSuccessAction(
    private val onCopyToAllSuccess: () -> Unit,
    private val activity: TeaHomeworkDocActivity
) : () -> Unit {
    override fun invoke() {
        onCopyToAllSuccess()
        activity.onSaveCorrectCache()
    }
}
