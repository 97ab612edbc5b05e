package com.zalnerex.service.upgrade

/**
 * Adapts a Kotlin function to [Runnable].
 */
internal class PrivateFunctionRunnable(private val function: () -> Any?):Runnable{

    override fun run() {
        // Same as FunctionRunnable but internal, and the result is discarded.
        function()
    }
}
