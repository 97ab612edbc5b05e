/*
 * Invoking this callback makes the activity refresh its cover-undo enablement.
 */
package com.xh.photoplus.camera.ui

class CoverUndoResetCallback(private val activity: PPImageEditActivity2) : () -> Unit {
    override fun invoke() {
        activity.updateCoverUndoEnable()
    }
}
