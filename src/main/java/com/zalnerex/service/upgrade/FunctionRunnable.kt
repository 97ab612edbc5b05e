package com.zalnerex.service.upgrade

/**
 * Adapts a Kotlin function to [Runnable].
 */
class FunctionRunnable(
    private val function: () -> Any?
):Runnable{

    override fun run() {
        // The return value is discarded, and exceptions propagate to the caller.
        function.invoke()
    }
}
