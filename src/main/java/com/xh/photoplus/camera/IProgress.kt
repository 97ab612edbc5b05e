package com.xh.photoplus.camera

/**
 * Progress of a long picture job, 0..100.
 */
fun interface IProgress {
    fun onProgress(progress: Int)
}
