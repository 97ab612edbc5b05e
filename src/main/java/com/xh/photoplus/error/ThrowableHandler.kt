/*
 * Contract for receiving an error message with an optional cause.
 */
package com.xh.photoplus.error

interface ThrowableHandler {

    fun handleException(message: String, tr: Throwable? = null)

}
