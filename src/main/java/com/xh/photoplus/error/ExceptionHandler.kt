/*
 * Passes each reported error to every registered ThrowableHandler in the order added. The
 * constructor's handler runs first.
 */
package com.xh.photoplus.error

class ExceptionHandler (handler: ThrowableHandler) {

    private val handlers = ArrayList<ThrowableHandler>()

    init {
        addHandler(handler)
    }

    fun addHandler(handler: ThrowableHandler) {
        handlers.add(handler)
    }

    fun handleException(message: String, tr: Throwable? = null) {
        handlers.forEach {
            it.handleException(message, tr)
        }
    }
}
