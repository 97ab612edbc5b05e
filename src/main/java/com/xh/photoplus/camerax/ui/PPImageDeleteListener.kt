/*
 * Delete callback that leaves removal to the activity's confirmation dialog for that position.
 */
package com.xh.photoplus.camerax.ui

internal class PPImageDeleteListener(private val activity: PPCameraXActivity) :
    Function1<Int, Unit> {

    override fun invoke(position: Int) {
        activity.showDeleteConfirmDialog(position)
    }
}
