/*
 * As an (Int) -> Unit callback, posts each progress value to showHandleProgress.
 */
package com.xh.photoplus.camera.viewmodel

/** 擦除笔迹处理时的进度回调，将进度发布给界面。 */
internal class WipeStrokeProgressCallback(
    private val viewModel: PPRecognizeCutViewModel,
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        viewModel.showHandleProgress.postValue(progress)
    }
}
