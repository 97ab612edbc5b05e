package com.xh.photoplus.core

/**
 * Progress of a picture job of the editor (enhance, handwriting removal): [onStart] with the
 * total, [onProgress] as it runs, [onEnd] with the result and the states of both jobs after it.
 */
interface IMGProgressListener {
    fun onStart(max: Int)

    fun onProgress(current: Int, max: Int)

    fun onEnd(success: Boolean, isEnhance: Boolean, isWipeStroke: Boolean)

    /** The job failed with [throwable]; [onEnd] follows. */
    fun onError(throwable: Throwable) {}
}
