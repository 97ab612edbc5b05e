package com.xh.photoplus.core

/**
 * Progress of the editor's enhance and handwriting-removal jobs, for the screen's progress bar
 * and buttons.
 */
interface IMGViewEnhanceListener {
    fun onStart(max: Int)

    fun onProgress(progress: Int, total: Int)

    fun onEnd(success: Boolean, isEnhance: Boolean, isEraser: Boolean)
}
