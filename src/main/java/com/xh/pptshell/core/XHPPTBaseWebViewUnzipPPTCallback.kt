/*
 * Turns the PPTAdapter callback into a coroutine resume: success returns the result string, and
 * failure throws IllegalArgumentException carrying the message.
 */
package com.xh.pptshell.core

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

class XHPPTBaseWebViewUnzipPPTCallback(private val continuation: CancellableContinuation<String>) :
    PPTAdapter.Callback {
    override fun onSuccess(result: String) {
        continuation.resume(result)
    }

    override fun onFail(msg: String) {
        continuation.resumeWithException(IllegalArgumentException(msg))
    }
}
